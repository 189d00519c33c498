/*
 * Wraps either a file on disk or an in-memory byte array as one InputStream, along with its size
 * and name. It copies that stream to a caller's OutputStream in 1024-byte reads, so a large file
 * is never loaded whole into the heap. An optional listener, set before the copy, gets the running
 * byte count. The source stream is closed when the copy ends, so each instance is written out
 * once.
 */
package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Special class to encapsulate a file to upload (or binary data from memory).
 * It provides a method to transfer the file, in the form of a writeDataToOutputStream,
 * that's useful when posting an huge file with no need to load it in heap.
 *
 */
public class GBFileToUpload {
    private InputStream fileInputStream;
    /**
     * Kept for byte-array uploads and when the given path does not exist.
     */
    private String fileName = "NoName";
    private GBProgressSubmitListener listener;
    private long fileTotalSize;


    public GBFileToUpload(String path) throws FileNotFoundException {
        File file = new File(path);
        // When the path does not exist, no stream is opened and the size stays 0.
        if (file.exists()) {
            fileTotalSize = file.length();
            fileName = file.getName();
            fileInputStream = new FileInputStream(file);
        }
    }

    public GBFileToUpload(byte[] data) {
        fileTotalSize = data.length;
        fileInputStream = new ByteArrayInputStream(data);
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setListener(GBProgressSubmitListener listener) {
        this.listener = listener;
    }

    public void writeDataToOutputStream(OutputStream outputStream) throws IOException {
        try {
            if (listener != null) {
                int progress = 0;
                byte[] buffer = new byte[1024];
                int myReadable = 0;
                while (myReadable != -1) {
                    myReadable = fileInputStream.read(buffer);
                    if (myReadable != -1) {
                        progress += myReadable;
                        outputStream.write(buffer, 0, myReadable);
                    }
                    // Runs after every read, including the last one that returns -1, so the final
                    // total is reported twice: a 2500-byte source gives 1024, 2048, 2500, 2500.
                    listener.transferred(progress);
                }
            } else {
                byte[] buffer = new byte[1024];
                int myReadable = 0;
                while (myReadable != -1) {
                    myReadable = fileInputStream.read(buffer);
                    if (myReadable != -1) {
                        outputStream.write(buffer, 0, myReadable);
                    }
                }
            }
        } finally {
            if (fileInputStream != null) {
                // Closes only the source stream; the caller's OutputStream stays open for whatever
                // it writes next.
                fileInputStream.close();
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public interface GBProgressSubmitListener {
        void transferred(long num);
    }
}
