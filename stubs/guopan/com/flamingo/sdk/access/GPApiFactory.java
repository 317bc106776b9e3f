// Stand-in for the Guopan channel SDK (not served by any registry): only what GCChannelAccess uses.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    /** The instance last handed to a game, through which a test or the example plays the player. */
    public static GPStandInApi lastApi;

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        lastApi = new GPStandInApi();
        callback.onCallBack(lastApi);
    }
}
