package com.obvizo.v2.core.common.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A download task for the DataManager executor: a url and a priority.
 * {@link #COMPARATOR} orders the executor queue: higher priority first, then first come first
 * served. Runnables of other types (FutureTask wrappers, plain runnables) count as priority 0 and
 * take their place in the order when the queue first compares them.
 */
public abstract class DownloadRunnable implements Runnable {

    /**
     * One counter shared by both kinds of runnable, so that all of them interleave in a single
     * first-come order.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** Arrival order of the queued runnables that are not DownloadRunnables */
    private static final Map<Runnable, Long> OTHER_SEQUENCES =
            Collections.synchronizedMap(new WeakHashMap<Runnable, Long>());

    public static final Comparator<Runnable> COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            int lhsPriority = priorityOf(lhs);
            int rhsPriority = priorityOf(rhs);
            if (lhsPriority != rhsPriority) {
                // A higher priority returns a negative value, so it sorts first.
                return (lhsPriority > rhsPriority) ? -1 : 1;
            }
            long lhsSequence = sequenceOf(lhs);
            long rhsSequence = sequenceOf(rhs);
            // Compares instead of subtracting, so large sequence gaps cannot overflow.
            return (lhsSequence < rhsSequence) ? -1 : ((lhsSequence == rhsSequence) ? 0 : 1);
        }
    };

    private final int mPriority;
    private final long mSequence;
    protected String mUrl;

    public DownloadRunnable(int priority, String url) {
        mPriority = priority;
        mUrl = url;
        // The order is fixed at construction, not at submission.
        mSequence = SEQUENCE.getAndIncrement();
    }

    public String getUrl() {
        return mUrl;
    }

    private static int priorityOf(Runnable runnable) {
        return (runnable instanceof DownloadRunnable) ? ((DownloadRunnable) runnable).mPriority : 0;
    }

    private static long sequenceOf(Runnable runnable) {
        if (runnable instanceof DownloadRunnable) {
            return ((DownloadRunnable) runnable).mSequence;
        }
        // Check and put happen under the map's lock, so a runnable never gets two numbers.
        synchronized (OTHER_SEQUENCES) {
            Long sequence = OTHER_SEQUENCES.get(runnable);
            if (sequence == null) {
                sequence = SEQUENCE.getAndIncrement();
                OTHER_SEQUENCES.put(runnable, sequence);
            }
            return sequence;
        }
    }
}
