/*
 * Tests for PermissionDialogs under Robolectric. Each test installs a fresh Activity in
 * ActivityTracker, shows one dialog, checks its exact text, and presses OK through pressOk. The
 * cases show that OK on the rationale dialog asks for the permission again, OK on the settings
 * dialog opens this app's details page, OK on the exit dialog finishes the Activity and kills the
 * process, and that no dialog appears without a current Activity.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.bradaza.gcframework.utils.ActivityTracker;
import com.bradaza.gcframework.utils.GCPermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.setCurrentActivity(activity);
    }

    /** Checks the shown dialog's text, then presses its OK. */
    private void pressOk(String message) {
        // Robolectric records the last AlertDialog built, so the dialog doesn't have to be found
        // in the view tree.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rationaleOkAsksAgain() {
        // A one-element array lets the anonymous listener write a result that the test can read.
        final boolean[] asked = {false};
        PermissionDialogs.showRationaleDialog(new GCPermissionUtil.OnRationaleListener.ShouldRequest() {
            @Override
            public void again(boolean again) {
                asked[0] = again;
            }
        });
        pressOk("应用需要相关权限才能正常运行，请允许授权");
        assertTrue(asked[0]);
    }

    @Test
    public void settingsOkOpensTheAppDetails() {
        PermissionDialogs.showSettingsPrompt();
        pressOk("所需权限已被拒绝，请到设置中手动开启");
        // Robolectric records startActivity calls instead of launching anything, so the intent can
        // be inspected.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void exitOkFinishesAndKillsTheProcess() {
        PermissionDialogs.showExitPrompt();
        pressOk("缺少必要权限，应用即将退出");
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill rather than ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noCurrentActivityShowsNothing() {
        // With no tracked Activity, showExitPrompt returns without building any dialog.
        ActivityTracker.setCurrentActivity(null);
        PermissionDialogs.showExitPrompt();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
