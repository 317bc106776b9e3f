/*
 * Channel-side logger that writes under its own tag, "GCChannel", so its lines never appear under
 * the framework's LOG_TAG.
 */
package com.bradaza.guopan.utils;

import android.util.Log;

/**
 * 果盘渠道日志工具类
 */
public class GCChannelLogUtil {
    private static final String TAG = "GCChannel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
