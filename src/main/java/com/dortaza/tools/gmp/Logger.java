package com.dortaza.tools.gmp;

import android.util.Log;

/**
 * Writes log lines under one tag through android.util.Log.
 */
class Logger {
    final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    void info(String msg) {
        Log.i(tag, msg);
    }

    void warn(String msg) {
        Log.w(tag, msg);
    }
}
