// Stand-in for the Guopan channel SDK (not served by any registry): only what GCChannelAccess uses.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;

    GPExitResult(int code) {
        mResultCode = code;
    }
}
