/*
 * Tests for LoadingDialogManager's single loading spinner. A second show() replaces the first
 * spinner rather than stacking another, dismiss() closes the spinner that is showing, and an
 * Activity that is finishing gets no spinner.
 */
package com.bradaza.gcframework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogManagerTest {
    /**
     * Each test method runs on a fresh instance, so each gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void oneSpinnerShowsAndIsDismissed() {
        LoadingDialogManager.getInstance().show(activity);
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("加载中...", shadowOf(first).getMessage());
        // Not cancelable, so the back key doesn't dismiss the spinner.
        assertFalse(shadowOf(first).isCancelable());
        LoadingDialogManager.getInstance().show(activity);
        ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The second show() dismissed the first spinner, so at most one shows at a time.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        LoadingDialogManager.getInstance().dismiss(activity);
        assertFalse(second.isShowing());
    }

    @Test
    public void finishingActivityGetsNone() {
        // isFinishing() is true after finish(), so show() creates nothing.
        activity.finish();
        LoadingDialogManager.getInstance().show(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
