/*
 * Payment result: success carries the order id, or the payment fails or is cancelled.
 */
package com.bradaza.gcframework.callback;

/**
 * 渠道支付回调
 */
public interface GCChannelPayCallback {
    void onSuccess(String orderId, String msg);

    void onFailed(String msg);

    void onCancel(String msg);
}
