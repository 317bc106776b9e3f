/*
 * Shows three alert dialogs used during runtime permission handling, each on whatever activity
 * ActivityTracker reports as current, with message text from ConfigManager. They cannot be
 * dismissed by back or an outside touch, so the only way out is the OK button, which either asks
 * the permission flow to request again, opens the app settings screen, or exits the app.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.utils.ActivityTracker;
import com.bradaza.gcframework.utils.GCPermissionUtil;
import com.bradaza.gcframework.utils.UiHelper;

/**
 * apk提示框对话框类
 */

public class PermissionDialogs {

    /**
     * 请求用户授权的提示框对话框
     * @param again
     */
    public static void showRationaleDialog(
            final GCPermissionUtil.OnRationaleListener.ShouldRequest again) {
        // With no current activity nothing is shown and again.again is never called.
        Activity current = ActivityTracker.getCurrentActivity();
        if (current == null) return;
        // Not cancelable and with no negative button, so the user can only accept.
        new AlertDialog.Builder(current)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(ConfigManager.getInstance().getValue(ConfigKeys.RATIONALE_MSG))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // true tells the permission utility to repeat the request; this dialog
                        // never passes false.
                        again.again(true);
                    }
                })
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * 打开手机设置界面请求用户手动操作的提示框对话框
     */
    public static void showSettingsPrompt() {
        // Silently skipped when no activity is tracked, so the user is not sent to settings.
        Activity current = ActivityTracker.getCurrentActivity();
        if (current == null) return;
        new AlertDialog.Builder(current)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(
                        ConfigManager.getInstance().getValue(ConfigKeys.SETTINGS_MSG))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves the app for the system settings screen, where the permission must
                        // be granted by hand.
                        GCPermissionUtil.openAppSettings();
                    }
                })
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * 权限不足，apk强制退出的提示框对话框
     */
    public static void showExitPrompt() {
        // Without a current activity no prompt appears and the app is not exited from here.
        Activity current = ActivityTracker.getCurrentActivity();
        if (current == null) return;
        new AlertDialog.Builder(current)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(
                        ConfigManager.getInstance().getValue(ConfigKeys.EXIT_MSG))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user taps OK, since the dialog cannot be cancelled.
                        UiHelper.exitApp();
                    }
                })
                .setCancelable(false)
                .create()
                .show();

    }

}
