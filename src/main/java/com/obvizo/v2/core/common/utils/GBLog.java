package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * Logging of the app, on top of android.util.Log. "important" messages are always written,
 * whatever the level; long texts are written in chunks by bigString.
 */
public class GBLog {

    /**
     * Logcat cuts long entries, so long text is split. Example: 9000 characters give entries of
     * 4000, 4000 and 1000.
     */
    private static final int CHUNK_SIZE = 4000;

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void important(String tag, String msg) {
        // ASSERT is the highest priority, so it passes any level filter.
        Log.println(Log.ASSERT, tag, String.valueOf(msg));
    }

    public static void bigString(String tag, StringBuilder sb) {
        for (int start = 0; start < sb.length(); start += CHUNK_SIZE) {
            Log.d(tag, sb.substring(start, Math.min(sb.length(), start + CHUNK_SIZE)));
        }
    }
}
