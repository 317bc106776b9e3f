/*
 * Generic result callback: one success or one failure text.
 */
package com.bradaza.gcframework.callback;

/**
 * 渠道通用回调
 */
public interface GCChannelCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
