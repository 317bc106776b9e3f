/*
 * Login result: user id, user name and extra JSON data.
 */
package com.bradaza.gcframework.callback;

/**
 * 渠道登录回调
 */
public interface GCChannelLoginCallback {
    void onSuccess(String userId, String userName, String data);

    void onFailed(String msg);
}
