/*
 * Logcat wrapper that builds a descriptive tag and filters by level. Plain messages are split into
 * pieces of at most CHUNK_SIZE characters. The throwable variants log once, with the message, a
 * newline and the stack trace, with IP addresses masked. A call prints only when logLevel is at
 * least the call's level. logLevel starts at LEVEL_WARN, so only error and warn calls pass by
 * default.
 */
package com.miui.zeus.mimo.sdk.util;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

public class Logger {

    private static String subTag;
    private static volatile String extraTag;
    /**
     * Captured once at class load, to label main-thread logs as "Main" in buildTag.
     */
    private static long mainThreadId = Looper.getMainLooper().getThread().getId();
    private static String logPrefix = "zeus";

    private static final int CHUNK_SIZE = 3000;
    /**
     * Lower numbers are more severe; each setting also admits every level numbered below it.
     */
    private static final int LEVEL_ERROR = 0;
    private static final int LEVEL_WARN = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_VERBOSE = 4;

    private static int logLevel = LEVEL_WARN;

    /**
     * Joins prefix, class name, optional subTag, optional bracketed extraTag and bracketed thread
     * label with hyphens. For "Foo" on the main thread with neither extra tag set, the result is
     * the prefix followed by "-Foo-[Main]". Off the main thread it uses the thread name, or the
     * thread id when the name is empty.
     */
    public static String buildTag(String className) {
        String threadInfo;
        if (mainThreadId == Thread.currentThread().getId()) {
            threadInfo = "Main";
        } else if (TextUtils.isEmpty(Thread.currentThread().getName())) {
            threadInfo = String.valueOf(Thread.currentThread().getId());
        } else {
            threadInfo = Thread.currentThread().getName();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(logPrefix);
        sb.append("-");
        sb.append(className);
        sb.append("-");
        if (!TextUtils.isEmpty(subTag)) {
            sb.append(subTag);
            sb.append("-");
        }

        if (!TextUtils.isEmpty(extraTag)) {
            sb.append("[");
            sb.append(extraTag);
            sb.append("]");
            sb.append("-");
        }

        sb.append("[");
        sb.append(threadInfo);
        sb.append("]");
        return sb.toString();
    }

    private static String formatMessage(String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append("\n");
        // Every IP address in the trace becomes "*.*.*.*"; a null throwable gives an empty trace,
        // leaving only the message and a newline.
        String stackTrace = Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(throwable)).replaceAll("*.*.*.*");
        sb.append(stackTrace);
        return sb.toString();
    }

    public static void debug(String tag, String message) {
        if (logLevel >= LEVEL_DEBUG) {
            printChunked(buildTag(tag), message, LEVEL_DEBUG);
        }
    }

    /**
     * 分段打印，每段最多3000个字符
     */
    private static void printChunked(String tag, String msg, int level) {
        // A null or empty message prints nothing, not even the tag.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        int length = msg.length();
        // For 6500 characters chunkCount is 2, giving pieces 0–3000, 3000–6000 and 6000 to the
        // end.
        int chunkCount = length / CHUNK_SIZE;
        for (int i = 0; i <= chunkCount; i++) {
            // Skips the empty final piece when the length is an exact multiple; 6000 gives
            // chunkCount 2, but index 6000 is already the end.
            if (CHUNK_SIZE * i >= length) {
                continue;
            }
            int max = CHUNK_SIZE * (i + 1);
            // The last piece runs to the end of the string, so it may be shorter than CHUNK_SIZE.
            if (max >= length) {
                switch (level) {
                    case LEVEL_ERROR:
                        Log.e(tag, msg.substring(CHUNK_SIZE * i));
                        break;
                    case LEVEL_WARN:
                        Log.w(tag, msg.substring(CHUNK_SIZE * i));
                        break;
                    case LEVEL_INFO:
                        Log.i(tag, msg.substring(CHUNK_SIZE * i));
                        break;
                    case LEVEL_DEBUG:
                        Log.d(tag, msg.substring(CHUNK_SIZE * i));
                        break;
                    case LEVEL_VERBOSE:
                        Log.v(tag, msg.substring(CHUNK_SIZE * i));
                        break;
                }
            } else {
                switch (level) {
                    case LEVEL_ERROR:
                        Log.e(tag, msg.substring(CHUNK_SIZE * i, max));
                        break;
                    case LEVEL_WARN:
                        Log.w(tag, msg.substring(CHUNK_SIZE * i, max));
                        break;
                    case LEVEL_INFO:
                        Log.i(tag, msg.substring(CHUNK_SIZE * i, max));
                        break;
                    case LEVEL_DEBUG:
                        Log.d(tag, msg.substring(CHUNK_SIZE * i, max));
                        break;
                    case LEVEL_VERBOSE:
                        Log.v(tag, msg.substring(CHUNK_SIZE * i, max));
                        break;
                }
            }
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        if (logLevel >= LEVEL_DEBUG) {
            // Throwable variants are not chunked; the whole trace goes in one call.
            Log.d(buildTag(tag), formatMessage(message, throwable));
        }
    }

    public static void error(String tag, String message) {
        if (logLevel >= LEVEL_ERROR) {
            printChunked(buildTag(tag), message, LEVEL_ERROR);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (logLevel >= LEVEL_ERROR) {
            Log.e(buildTag(tag), formatMessage(message, throwable));
        }
    }

    public static void info(String tag, String message) {
        if (logLevel >= LEVEL_INFO) {
            printChunked(buildTag(tag), message, LEVEL_INFO);
        }
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (logLevel >= LEVEL_WARN) {
            Log.w(buildTag(tag), formatMessage(message, throwable));
        }
    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        if (logLevel >= LEVEL_INFO) {
            Log.i(buildTag(tag), formatMessage(message, throwable));
        }
    }

}
