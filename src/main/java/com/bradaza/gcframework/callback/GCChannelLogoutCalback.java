/*
 * Logout or exit result, which can succeed, fail or be cancelled.
 */
package com.bradaza.gcframework.callback;

/**
 * 渠道登出/退出回调
 */
public interface GCChannelLogoutCalback {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onCancel(String msg);
}
