/*
 * Thin wrappers over android.util.Log; the overloads without a tag use LOG_TAG, and log() writes
 * at info level.
 */
package com.bradaza.gcframework.utils;

import android.util.Log;

import com.bradaza.gcframework.config.ConfigConstants;

/**
 * 框架日志工具类
 */
public class GCLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(ConfigConstants.LOG_TAG, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a null exception message into the text "null"; the stack trace is
        // logged with it.
        Log.e(ConfigConstants.LOG_TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.i(ConfigConstants.LOG_TAG, msg);
    }
}
