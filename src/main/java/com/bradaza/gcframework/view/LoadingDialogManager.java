/*
 * Keeps one shared spinner dialog that callers open and close for an activity. getInstance creates
 * the instance on its first call and returns it after that. show and dismiss post their work
 * through runOnUiThread, so callers may be on any thread. show closes any spinner still showing,
 * then builds a new one that the user cannot cancel and that shows the configured loading message.
 * dismiss closes whichever dialog the shared field holds at that moment.
 */
package com.bradaza.gcframework.view;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.utils.GCLogUtil;

public class LoadingDialogManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static LoadingDialogManager instance = null;

    /**
     * Replaced on each show and not cleared by dismiss, so it may still refer to a dialog that is
     * already closed.
     */
    protected ProgressDialog progressDialog;

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public void show(final Activity activity) {
        GCLogUtil.log("begin show");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive(activity)) {
                        try {
                            // Closing the old spinner first means that two shows without a dismiss
                            // leave one spinner on screen, not an orphaned one.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Back presses cannot close it, so only dismiss removes it.
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(ConfigManager.getInstance().getValue(ConfigKeys.LOADING_MESSAGE));
                        progressDialog.show();
                    }
                }
            });
        }
    }

    public void dismiss(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed()) {
                        // Only the passed activity is checked, although the stored dialog may
                        // belong to another activity.
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Any exception from isFinishing counts as not alive, so a null activity leads to no show.
     * Dismiss still closes the spinner of a finishing activity, so its window does not leak.
     */
    final boolean isActivityAlive(Activity activity) {
        // Starts false so that the exception path returns not alive.
        boolean alive = false;
        try {
            alive = !activity.isFinishing();
        } catch (Exception e) {
        }
        return alive;
    }
}
