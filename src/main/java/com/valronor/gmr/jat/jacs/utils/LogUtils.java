package com.valronor.gmr.jat.jacs.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a copy of the app's log on the device.
 */
public class LogUtils {
    private static final LogUtils INSTANCE = new LogUtils();

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Dumps the app's logcat into "app_logs.txt" in the app's files directory. logcat runs as its
     * own process and this returns without waiting for it. A failure is logged and ignored.
     */
    public void saveLogsInFile(Context context) {
        final File logFile = new File(context.getFilesDir(), "app_logs.txt");
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", logFile.getPath()});
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Logs not saved: " + e.getMessage());
        }
    }
}
