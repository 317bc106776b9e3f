// Stand-in for the Guopan channel SDK (not served by any registry): only what GCChannelAccess uses.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi gpApi);
}
