package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Playing queue of MusicService. The queue positions are the positions of the playlist given to
 * setQueue, so getCurrentIndex() also indexes that playlist.
 */
public class QueueManager {

    /**
     * setQueue replaces this list rather than changing it, so a list got earlier from
     * getPlayingQueue keeps the old items.
     */
    private List<MediaSessionCompat.QueueItem> mPlayingQueue;
    private int mCurrentIndex;

    public QueueManager() {
        // Single calls are atomic, but iterating must hold the list's lock, as
        // getMusicIndexOnQueue does.
        mPlayingQueue = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
        mCurrentIndex = 0;
    }

    public List<MediaSessionCompat.QueueItem> getPlayingQueue() {
        return mPlayingQueue;
    }

    /**
     * The item at the current position, or null when the queue is empty.
     */
    public MediaSessionCompat.QueueItem getCurrentMusic() {
        // Also covers the index 0 kept on an empty queue.
        if (mCurrentIndex < 0 || mCurrentIndex >= mPlayingQueue.size()) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Moves the current position by amount (-1 previous, 1 next). Returns false, without moving,
     * when the new position is outside the queue: the queue does not wrap around.
     */
    public boolean skipQueuePosition(int amount) {
        int index = mCurrentIndex + amount;
        if (index < 0 || index >= mPlayingQueue.size()) {
            return false;
        }
        mCurrentIndex = index;
        return true;
    }

    /**
     * Replaces the queue with the given playlist, each item keyed by its position, and goes back
     * to the first item.
     */
    public void setQueue(List<MediaMetadataCompat> playlist) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        if (playlist != null) {
            int count = 0;
            for (MediaMetadataCompat metadata : playlist) {
                // Queue ids run 0..n-1 and equal the playlist positions.
                queue.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), count++));
            }
        }
        mPlayingQueue = Collections.synchronizedList(queue);
        mCurrentIndex = 0;
    }

    /**
     * Makes the item with the given media id current. An id that is not in the queue (a live
     * stream) leaves the position unchanged.
     */
    public void setCurrentQueueItem(String mediaId) {
        int index = getMusicIndexOnQueue(mediaId);
        if (index >= 0) {
            mCurrentIndex = index;
        }
    }

    private int getMusicIndexOnQueue(String mediaId) {
        synchronized (mPlayingQueue) {
            for (int i = 0, size = mPlayingQueue.size(); i < size; i++) {
                // With duplicate media ids, the first one wins.
                if (TextUtils.equals(mediaId, mPlayingQueue.get(i).getDescription().getMediaId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
