/*
 * Permission helpers: the nested callback through which a rationale prompt answers whether to ask
 * again, and a jump to this app's system settings page.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限工具类
 */
public class GCPermissionUtil {

    public interface OnRationaleListener {

        interface ShouldRequest {
            /**
             * PermissionDialogsTest shows that pressing OK on the rationale dialog answers
             * again(true).
             */
            void again(boolean again);
        }
    }

    /**
     * 打开本应用在系统设置中的详情页
     */
    public static void openAppSettings() {
        // Precondition: ActivityTracker must hold an Activity, because its package name and
        // startActivity are used without a check.
        Activity activity = ActivityTracker.getCurrentActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
