// Stand-in for the crash reporting service: messages and reports go to the log.
package com.diagnostics.crash;

import android.util.Log;

public class CrashLogger {

    public static void log(String message) {
        Log.e("CrashLogger", message);
    }

    public static void log(Throwable error) {
        Log.e("CrashLogger", error.toString(), error);
    }
}
