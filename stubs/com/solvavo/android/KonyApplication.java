package com.solvavo.android;

import android.util.Log;

/**
 * Stand-in for the script runtime's application, which this project cannot get: it hands out the
 * runtime's logger, which writes to android.util.Log (level 2 as an error).
 */
public class KonyApplication {
    private static final KonyLogger LOGGER = new KonyLogger();

    public static KonyLogger getKonyLoggerInstance() {
        return LOGGER;
    }

    public static class KonyLogger {

        public void log(int level, String tag, String message) {
            Log.println(level == 2 ? Log.ERROR : Log.DEBUG, tag, message);
        }

        public void ь044C044C044C044Cь044Cь(int level, String tag, String message) {
            log(level, tag, message);
        }
    }
}
