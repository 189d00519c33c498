package com.obvizo.v2.core.data.downloads;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.models.GBItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads of favourite media (podcasts, videos) for offline use. Each item is saved in the
 * downloads cache under its item id; a download in progress is known by a reference whose progress
 * is 0-100, -2 once failed, -1 when the reference is unknown.
 */
public class GBDownloadManager {

    private static final String TAG = GBDownloadManager.class.getSimpleName();

    private static final int PROGRESS_UNKNOWN = -1;
    private static final int PROGRESS_FAILED = -2;
    private static final int PROGRESS_DONE = 100;

    /**
     * Replaced, not shared, when the sandbox prefix changes. The old manager's queue and progress
     * are then no longer reachable through instance().
     */
    private static GBDownloadManager instance;

    private final String mDirPrefix;
    private final DiskCache mDownloadsCache;
    /**
     * One worker thread: downloads run one at a time in request order, and a waiting one reports 0
     * until its turn.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Item id to download reference, and reference to progress.
     */
    private final Map<String, Long> mQueue = new HashMap<String, Long>();
    /**
     * Entries stay after a download ends, so a finished reference keeps reporting 100 or -2. Only
     * deleteItemFromDownloadsDirectory removes them. Both maps are guarded by this.
     */
    private final Map<Long, Integer> mProgress = new HashMap<Long, Integer>();
    /**
     * Starts at 1, so -1 never names a real download. A new manager starts again at 1.
     */
    private long mNextReference = 1;

    private GBDownloadManager(String dirPrefix) {
        mDirPrefix = dirPrefix;
        mDownloadsCache = new DiskCache(dirPrefix + "downloads");
    }

    /**
     * One manager per app: opening another app gives a manager on that app's downloads.
     */
    public static synchronized GBDownloadManager instance() {
        String dirPrefix = GBApplication.getSandboxDirPrefix();
        if (instance == null || !instance.mDirPrefix.equals(dirPrefix)) {
            instance = new GBDownloadManager(dirPrefix);
        }
        return instance;
    }

    public DiskCache getDownloadsCache() {
        return mDownloadsCache;
    }

    private File getItemFile(GBItem item) {
        return mDownloadsCache.getFile(item.getId(), false, false);
    }

    private File getItemPartFile(GBItem item) {
        return mDownloadsCache.getFile(item.getId() + ".part", false, false);
    }

    /**
     * Local path of the downloaded media of the item, null when it is not (completely) downloaded.
     */
    public String getDownloadedItemPath(GBItem item) {
        File file = getItemFile(item);
        // Only the final renamed file counts, never the .part file. A zero-length file counts as
        // not downloaded.
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    public boolean isItemDownloadedOrDownloading(GBItem item) {
        return getReferenceOfItemIfInQueue(item) != -1 || getDownloadedItemPath(item) != null;
    }

    /**
     * Reference of the item's download while it runs, -1 otherwise.
     */
    public synchronized long getReferenceOfItemIfInQueue(GBItem item) {
        Long reference = mQueue.get(item.getId());
        if (reference == null) {
            return -1;
        }
        Integer progress = mProgress.get(reference);
        // A finished or failed entry does not block a new download of the same item.
        if (progress == null || progress == PROGRESS_DONE || progress == PROGRESS_FAILED) {
            return -1;
        }
        return reference;
    }

    /**
     * Percentage of the download, 100 when done, -2 when it failed, -1 for an unknown reference.
     */
    public synchronized int getDownloadProgress(long reference) {
        Integer progress = mProgress.get(reference);
        return progress != null ? progress : PROGRESS_UNKNOWN;
    }

    /**
     * Starts the download of the item's media from url, unless it is already downloaded or
     * running. Returns the download reference, -1 when the file is already there.
     */
    public synchronized long downloadItem(final GBItem item, final String url) {
        // A running download is checked before the file, so a repeated call returns the same
        // reference instead of starting a second download.
        long current = getReferenceOfItemIfInQueue(item);
        if (current != -1) {
            return current;
        }
        if (getDownloadedItemPath(item) != null) {
            return -1;
        }
        // The reference and progress 0 are set under the lock before the task is queued, so the
        // item reads as downloading at once.
        final long reference = mNextReference++;
        mQueue.put(item.getId(), reference);
        mProgress.put(reference, 0);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = download(item, url, reference);
                synchronized (GBDownloadManager.this) {
                    // A deleted item leaves the queue; its late result is dropped
                    if (mQueue.containsKey(item.getId())) {
                        mProgress.put(reference, success ? PROGRESS_DONE : PROGRESS_FAILED);
                    }
                }
            }
        });
        return reference;
    }

    private boolean download(GBItem item, String url, long reference) {
        File partFile = getItemPartFile(item);
        HttpResult result = GBNetworkManager.instance().get(url, null, null, 30000);
        if (!result.is2XX() || result.getDownloadStream() == null) {
            GBLog.e(TAG, "Download of " + item.getId() + " failed, HTTP code " + result.getHTTPCode());
            return false;
        }
        // -1 when the server sends no usable Content-Length; progress then stays 0 until the end.
        long total = getContentLength(result);
        InputStream input = result.getDownloadStream();
        OutputStream output = null;
        try {
            partFile.getParentFile().mkdirs();
            output = new FileOutputStream(partFile);
            byte[] buffer = new byte[16384];
            long done = 0;
            int read;
            // The queue is checked before each chunk of up to 16384 bytes, so a delete stops the
            // download within one chunk.
            while ((read = input.read(buffer)) != -1) {
                synchronized (this) {
                    if (!mQueue.containsKey(item.getId())) {
                        // Deleted while downloading
                        output.close();
                        partFile.delete();
                        return false;
                    }
                }
                output.write(buffer, 0, read);
                done += read;
                // Example: 8192 of 16384 bytes gives 50. done * 100 is computed as a long, and the
                // cap of 99 also holds when more bytes arrive than Content-Length announced.
                if (total > 0) {
                    synchronized (this) {
                        // 100 is kept for the renamed, complete file
                        mProgress.put(reference, (int) Math.min(99, done * 100 / total));
                    }
                }
            }
            output.close();
            output = null;
            // The media is written to .part and renamed only at the end, so an interrupted
            // download never looks complete. A failed rename reports failure.
            return partFile.renameTo(getItemFile(item));
        } catch (Exception e) {
            GBLog.e(TAG, "Download of " + item.getId() + " failed", e);
            // No half-written .part file is left after an error.
            partFile.delete();
            return false;
        } finally {
            try {
                // Runs on every return, including the early one after a delete. Closing a
                // FileOutputStream a second time has no effect.
                input.close();
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                GBLog.w(TAG, "Closing download streams failed: " + e.getMessage());
            }
        }
    }

    private static long getContentLength(HttpResult result) {
        if (result.getHeaders() == null) {
            return -1;
        }
        for (Map.Entry<String, List<String>> header : result.getHeaders().entrySet()) {
            // Header names are compared ignoring case. Only the first value is used, and a value
            // that is not a number gives -1.
            if ("Content-Length".equalsIgnoreCase(header.getKey()) && header.getValue() != null && !header.getValue().isEmpty()) {
                try {
                    return Long.parseLong(header.getValue().get(0));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Stops the item's download if it runs and deletes its downloaded file.
     */
    public synchronized void deleteItemFromDownloadsDirectory(GBItem item) {
        // Removing the entry is the signal the running task checks before its next chunk. The task
        // then deletes its own .part file.
        Long reference = mQueue.remove(item.getId());
        if (reference != null) {
            mProgress.remove(reference);
        }
        File file = getItemFile(item);
        if (file.exists() && !file.delete()) {
            GBLog.w(TAG, "Could not delete " + file.getAbsolutePath());
        }
        getItemPartFile(item).delete();
    }
}
