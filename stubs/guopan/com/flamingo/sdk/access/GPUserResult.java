// Stand-in for the Guopan channel SDK (not served by any registry): only what GCChannelAccess uses.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;

    GPUserResult(int code) {
        mErrCode = code;
    }
}
