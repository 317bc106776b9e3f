/*
 * Abstract contract that every channel adapter implements, so the game can drive any channel
 * through the same calls. The game calls channelInit with a JSON parameter string, then login,
 * role-data submission, payment, logout and exit, and each call answers through the callback
 * passed to it. RETURN_MSG turns a code and text into the strings callbacks receive, for example
 * {"code":0,"msg":"C:初始化成功"}, and RETURN_DATA builds a one-pair object such as {"token":"…"}. The
 * two float setters register in advance the callbacks for logouts and account switches that the
 * channel raises on its own.
 */
package com.bradaza.gcframework;

import android.app.Activity;

import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;

/**
 * 渠道接入基类，各渠道适配器继承它
 */
public abstract class GCChannelBaseAccess {
    // 返回消息格式：状态码和消息
    public static final String RETURN_MSG = "{\"code\":%d,\"msg\":\"%s\"}";
    // 返回数据格式：键和值
    public static final String RETURN_DATA = "{\"%s\":\"%s\"}";

    public abstract void channelInit(Activity context, String json_str, GCChannelCallback gcChannelCallback);

    public abstract void channelLogin(Activity activity, GCChannelLoginCallback gcChannelLoginCallback);

    /**
     * realPrice is an integer number of hundredths: the Guopan adapter's test pays 1999 and the
     * channel receives 19.99.
     */
    public abstract void channelPayment(Activity mCurrentActivity, String gCOrderId,
                                        String userId, String userName, int realPrice,
                                        String productName, String productNo, String extension,
                                        GCChannelPayCallback gcChannelPayCallback);

    public abstract void channelLogout(Activity mCurrentActivity, GCChannelLogoutCalback gcChannelLogoutCalback);

    public abstract void channelExit(Activity activity, GCChannelLogoutCalback gcChannelExitCalback);

    public abstract void channelSubmitExtendData(String event, String data);

    public abstract void channelSetFloatAccountChangeCallback(GCChannelLoginCallback gcChannelLoginCallback);

    public abstract void channelSetFloatLogoutCallback(GCChannelLogoutCalback gcChannelLogoutCallback);

    public abstract String getChannelType();
}
