/*
 * Closes the tracked Activity if there is one, then ends the whole process.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;
import android.os.Process;

/**
 * 界面工具类
 */
public class UiHelper {

    /**
     * 关闭当前Activity并结束进程
     */
    public static void exitApp() {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        // Runs even when no Activity is tracked, so the process always ends.
        Process.killProcess(Process.myPid());
    }
}
