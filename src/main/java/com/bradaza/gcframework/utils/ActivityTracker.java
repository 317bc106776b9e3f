/*
 * Static slot for the game's current Activity, read by GCPermissionUtil.openAppSettings and
 * UiHelper.exitApp. It is null until setCurrentActivity is called.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;

/**
 * 记录游戏当前的Activity
 */
public class ActivityTracker {
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
