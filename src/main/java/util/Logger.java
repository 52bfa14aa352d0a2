/*
 * Routes app logging to Android's Log at debug, info, warn and error, plus a severe level, each
 * with and without a throwable.
 */
package util;

import android.util.Log;

/** Logging through android.util.Log. */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    /**
     * Logs exactly like error with a throwable, at the error level.
     */
    public static void exception(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void severe(String tag, String message) {
        // Log.wtf is Android's level for conditions that should never happen, and the system may
        // act on it beyond writing the log.
        Log.wtf(tag, message);
    }

    public static void severe(String tag, String message, Throwable t) {
        Log.wtf(tag, message, t);
    }
}
