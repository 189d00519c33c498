/*
 * Persists raw bytes, streamed content, UTF-8 text and Java-serialized objects as files in a
 * private app directory. It reads them back as text, objects or downsampled bitmaps. Keyed entries
 * go through getFile, which names the file by CryptoHelper.toMD5 of the key unless hash is false,
 * in which case the key is used as a relative path. Most public methods are synchronized on the
 * instance, but initCache is not. Failures are logged: most savers then return false and readers
 * return null. initCache seeds the directory from bundled assets, and the delete helpers clear it,
 * optionally sparing named top-level entries.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obvizo.v2.GBApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DiskCache {

	private static final String TAG = DiskCache.class.getSimpleName();

	private File rootDir;

	public DiskCache(String dirPath) {
		// Context.getDir creates the directory when it is absent, so rootDir names an existing
		// folder after construction.
		this.rootDir = GBApplication.getAppContext().getDir(dirPath, Context.MODE_PRIVATE);
	}

	public synchronized boolean cacheExists() {
		String[] files = rootDir.list();
		// Any top-level entry, whether a file or a folder, counts as a populated cache.
		return files!=null && files.length>0;
	}

	public synchronized boolean emptyCache() {
		return deleteFilesInDirectory(rootDir);
	}
	
	public synchronized boolean emptyCacheWithoutTheseFiles(ArrayList<String> filesNotToDelete) {
		return deleteFilesInDirectory(rootDir, filesNotToDelete);
	}

	private static boolean deleteFileOrDirectory(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				boolean result = true;
				for (File child : files) {
					// The &= keeps deleting the remaining children after one fails while still
					// reporting false.
					result &= deleteFileOrDirectory(child);
				}
				// Children go first because File.delete removes a directory only when it is empty;
				// a path that does not exist reports false.
				return file.delete() && result;
			} else {
				GBLog.v(TAG, "Try to delete "+file.getAbsolutePath());
				return file.delete();
			}
		} else {
			return false;
		}
	}

	private static boolean deleteFilesInDirectory(File directory, ArrayList<String> filesNotToDelete) {

		boolean result = true;
		if (!directory.isDirectory()) {
			return false;
		}

		File[] files = directory.listFiles();
		for (File currentFile : files) {
			// Only names directly in this directory are compared, so an excluded name protects
			// that whole entry, including a folder's contents.
			if (!filesNotToDelete.contains(currentFile.getName())) {
				result &= deleteFileOrDirectory(currentFile);
			}
		}
		
		return result;
	}
	
	private static boolean deleteFilesInDirectory(File directory) {

		boolean result = true;
		if (!directory.isDirectory()) {
			return false;
		}

		File[] files = directory.listFiles();
		for (File currentFile : files) {
			result &= deleteFileOrDirectory(currentFile);
		}

		return result;
	}

	private static File createFileIfNeeded(File file) {
		// Returns the directory when it already exists or mkdirs succeeds, and null otherwise.
		if (!file.exists() && !file.mkdirs()) {
			GBLog.e(TAG, "Cannot create directory " + file.getAbsolutePath());
			return null;
		}
		return file;
	}

	//Save data to cache
	public synchronized boolean saveData(byte[] data, String url) {
		return saveData(data,url,true);
	}

	public synchronized boolean saveData(byte[] data, String url, boolean hash) {
		try {

			// With isCaching true, getFile creates missing parent folders, which matters when hash
			// is false and the key contains slashes.
			File file = getFile(url, true, hash);

			FileOutputStream fos = new FileOutputStream(file);

			fos.write(data);
			fos.close();
			GBLog.i(TAG, "File written to disk (" + file.getAbsolutePath() + ")");

		} catch (Exception e) {

			GBLog.e(TAG, "Impossible to save  " + url, e);
			return false;
		}
		return true;
	}

	public synchronized boolean saveDataStream(InputStream input, String url) {
		return saveDataStream(input,url,true);
	}

	public synchronized boolean saveDataStream(InputStream input, String url, boolean hash) {
		try {
			
			File file = getFile(url, true, hash);
			
	        byte[] buffer = new byte[8192];

	        // The input stream is closed whether or not the copy succeeds
	        try
	        {
	            // The output closes in its own finally block, so a write failure still releases
	            // the file before the input is closed.
	            OutputStream output = new FileOutputStream(file.getAbsolutePath());
	        
	            try
	            {
	                int l = 0;
	                while ((l = input.read(buffer)) != -1)
	                {
	                    output.write(buffer, 0, l);
	                }
	            }
	            finally
	            {
	                output.close();
	            }
	        }
	        finally
	        {
	            input.close();
	        }
	        GBLog.i(TAG, "Stream written to disk (" + file.getAbsolutePath() + ")");
		} catch (Exception e) {

			GBLog.e(TAG, "Impossible to save  " + url, e);
			return false;
		}
		return true;
	}

	public synchronized boolean saveText(String data, String url) {
		return saveText(data, url, true);
	}

	public synchronized boolean saveText(String data, String url, boolean hash) {
		try {

			// Encodes the text as UTF-8 and writes it through saveData, so the result is
			// saveData's.
			return saveData(data.getBytes("UTF-8"), url, hash);

		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "Impossible to save  " + url, e);
		}
		return true;
	}

	public synchronized boolean saveObject(Object obj, String url) {
		return saveObject(obj,url,true);
	}

	public synchronized boolean saveObject(Object obj, String url, boolean hash) {
		try {
			File file = getFile(url, true, hash);
			
			FileOutputStream fos = new FileOutputStream(file);
	        // Uses Java serialization: obj and everything it references must be Serializable, or
	        // writeObject throws and the method returns false.
	        ObjectOutputStream out = new ObjectOutputStream(fos);
	        out.writeObject(obj);
	        out.close();
	        fos.close();

			GBLog.i(TAG, "Object written to disk (" + file.getAbsolutePath() + ")");

	        
		} catch (Exception e) {

			GBLog.e(TAG, "Impossible to save  " + url, e);
			return false;
		}
		return true;
	}

	//Get file from cache
	public synchronized File getFile(String fileRelativePath, boolean isCaching) {
	    return getFile(fileRelativePath,isCaching, true);
	}

    public synchronized File getFile(String fileRelativePath, boolean isCaching, boolean hash) {
        // With hash false, the key "plugins/a.json" maps to rootDir/plugins/a.json; with hash
        // true, the file is named by CryptoHelper.toMD5 of the whole key.
        File file = new File(this.rootDir , hash?CryptoHelper.toMD5(fileRelativePath):fileRelativePath);
        // Parent folders are created only on writes; readers pass false, so a lookup leaves the
        // disk unchanged.
        if (isCaching && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }
	
	public synchronized ArrayList<String> getAllFilesNamesInCacheRootDirectory(){
		ArrayList<String> filesList = new ArrayList<String>();
		File[] files = rootDir.listFiles();
		
		if(files != null)
		{
			for(File file : files){
				if(file.isDirectory()){
					// Folders are expanded recursively, so the list holds paths relative to
					// rootDir, such as "plugins/x/y.json", rather than folder names.
					filesList.addAll(getAllFilesNamesDirectory(file.getName()));
				}
				else {
					filesList.add(file.getName());
				}
			}
		}
		return filesList;
	}
	
	private synchronized ArrayList<String> getAllFilesNamesDirectory(String dir){
		// Passing hash false resolves dir as a literal relative path under rootDir.
		File intermediateDirectory = getFile(dir, false, false);
		ArrayList<String> filesList = new ArrayList<String>();
		for(File file : intermediateDirectory.listFiles()){
			if(file.isDirectory()) {
				filesList.addAll(getAllFilesNamesDirectory(dir + "/" + file.getName()));
			} else {
				filesList.add(dir + "/" + file.getName());
			}
		}
		return filesList;
	}
	
	
	//Initialize cache with copying assets into cache
	public boolean initCache(){
		// Seeds the cache from the "cache/settings" asset folder; the result is false if listing
		// or copying any asset threw.
		boolean result = copyAssetFolderInCache("cache/settings", rootDir);
		return result;
	}

	private boolean copyAssetFolderInCache(String assetFolderName, File destinationDir){
		AssetManager assetManager = GBApplication.getAppAssetManager();

		try {
			createFileIfNeeded(destinationDir);
			
			String[] fileNames = assetManager.list(assetFolderName);

			String assetFile;
			File fileEntry;
			for(String fileName : fileNames)
			{
				assetFile = assetFolderName + "/" + fileName;

				
				// Only entries under plugins or scratch that list children are recursed into as
				// folders; every other entry is copied as a single file.
				if ((assetFile.startsWith("cache/settings/plugins") || assetFile.startsWith("cache/settings/scratch")) && assetManager.list(assetFile).length != 0)
				{
					fileEntry = new File(destinationDir, fileName);
					// The recursion passes the new subfolder as the destination, and
					// createFileIfNeeded creates it on entry.
					copyAssetFolderInCache(assetFile, fileEntry);
				}
				else
				{
					copyToCache(assetManager, assetFile, destinationDir, fileName);
				}
				
			}

		} catch (Exception e){
			GBLog.e(TAG, "Failed to copy asset folder " + assetFolderName, e);
			return false;
		}

		return true;
	}


	private void copyToCache(AssetManager assetManager, String assetFile, File destinationDir, String fileName) throws Exception
	{
		final int BUFFER_SIZE = 1024;
		// Streams the asset into destinationDir/fileName in 1 KB chunks, overwriting any existing
		// file.
		InputStream in = assetManager.open(assetFile);
		OutputStream out = new FileOutputStream(new File(destinationDir, fileName));
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.flush();
		out.close();
		GBLog.d(TAG, new File(destinationDir, fileName).getAbsolutePath() + " copy done");
	}
	
	//Get raw string data from cache
	public synchronized String getData(String url, boolean hash) {

		File file = getFile(url, false, hash);
		String result = null;

		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				// Reads the whole file as text through Utils.getTextFromStream; a missing file or
				// a read error yields null.
				result = Utils.getTextFromStream(fis);
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening to open data file in cache :" + url, e);
			}
		} else {
			GBLog.e(TAG, "Binary file does not exist in cache :" + url);
		}
		return result;
	}

	//Get text data from cache
	public synchronized String getText(String url, boolean hash) {

        File file = getFile(url, false, hash);
        String result = null;
        if (file != null && file.exists()) {
            try {

                FileInputStream fis = new FileInputStream(file);
                // Uses the same lookup as getData: the result is null when the file is absent or
                // reading fails.
                result = Utils.getTextFromStream(fis);
            } catch (Exception e) {
                GBLog.e(TAG, "Error while opening to open text file in cache :" + url, e);
            }
        } else {
            GBLog.e(TAG, "Text file does not exist in cache :" + url);
        }
        return result;
	}

	public synchronized String getText(String url) {
		return getText(url, true);
	}

	//Get object data from cache
	public synchronized Object getObject(String url) {
		return getObject(url, true);
	}
	
	public synchronized Object getObject(String url, boolean hash) {


		File file = getFile(url, false, hash);
		Object result = null;

		if (file.exists()) {
			ObjectInputStream input;
			try {
				input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
				
				try {
					// The stream is closed even when readObject throws; any failure is logged and
					// null is returned.
					result = input.readObject();
				} finally {
					input.close();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening to open object in cache :" + url, e);
			}
		} else {
			GBLog.e(TAG, "Object does not exist in cache :" + url);
		}

		return result;
	}

	//Get bitmap from cache
	public synchronized Bitmap getBitmap(String url, int desiredWidth, int desiredHeight) {
	    return getBitmap(url, true, desiredWidth, desiredHeight);
	}

	public synchronized Bitmap getBitmap(String url, boolean hash, int desiredWidth, int desiredHeight) {

		File file = getFile(url, false, hash);
		Bitmap result = null;

		if (file.exists()) {
			try {

				// Delegates decoding to ImageResizer.decodeSampledBitmapFromFile with the desired
				// size; the result is null when the file is absent or decoding throws.
				result = ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), desiredWidth, desiredHeight);
				
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening bitmap file in cache :" + url, e);
			}
		} else {
			GBLog.e(TAG, "Bitmap file does not exist in cache :" + url);
		}

		return result;
	}

	//Delete object from cache
	public synchronized void deleteFile(String url, boolean hash) {
		File file = getFile(url, false, hash);

		if (file.exists()) {
			try {
				// A missing file is only logged at verbose level, and the outcome of delete is not
				// returned to the caller.
				file.delete();
			} catch (Exception e) {
				GBLog.e(TAG, "Error while deleting object in cache :" + url, e);
			}
		} else {
			GBLog.v(TAG, "Object does not exist in cache :" + url);
		}

	}



}
