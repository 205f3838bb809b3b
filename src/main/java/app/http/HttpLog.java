package app.http;

import android.util.Log;

/** The client's log: its calls carry no text, so each line names the method and line that logged. */
public class HttpLog {
    private static final String TAG = "app.http";

    public static void debug() {
        log(Log.DEBUG);
    }

    public static void info() {
        log(Log.INFO);
    }

    public static void warn() {
        log(Log.WARN);
    }

    public static void error() {
        log(Log.ERROR);
    }

    private static void log(int priority) {
        if (Log.isLoggable(TAG, priority)) {
            // Index 2 skips log() itself and the public level method, leaving their caller.
            // Calling log() any other way would name the wrong frame.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            Log.println(priority, TAG, caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
