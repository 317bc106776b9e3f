/*
 * Adapts the Guopan SDK to the framework's channel interface: init, login, payment, logout, exit
 * and role-data reporting, with results sent back as messages built from the inherited RETURN_MSG
 * format. channelInit parses the app id, key and rate, then receives the IGPApi instance
 * asynchronously, registers the SDK event observer and starts SDK init. Login, payment, logout and
 * exit fail with code 1 while that instance is null, so channelInit must come first.
 * channelSubmitExtendData caches the role and server fields that channelPayment later sends with
 * each purchase. The two float callback setters supply the targets for account switches and
 * logouts started inside the SDK.
 */
package com.bradaza.guopan;

import android.app.Activity;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;
import com.bradaza.guopan.utils.GCChannelLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GCChannelAccess extends GCChannelBaseAccess {
    /**
     * Returned by getChannelType and embedded in the token data sent after an account switch.
     */
    private static final String CHANNEL_TYPE = "Guopan";
    // 应用标识
    private String APP_ID;
    // 安全校验秘钥
    private String APP_KEY;
    // 角色ID
    private String roleId = null;
    // 角色名称
    private String roleName = null;
    // 区号ID
    private String gameServerId = null;
    // 区号名
    private String gameServerName = null;
    // 费率
    private float rate = 0;
    // SDK实例
    private IGPApi mIGPApi = null;

    /**
     * Set by channelSetFloatAccountChangeCallback and called when the SDK reports an account
     * switch.
     */
    private GCChannelLoginCallback floatLoginCallback;
    /**
     * Set by channelSetFloatLogoutCallback and called when the SDK reports its own logout.
     */
    private GCChannelLogoutCalback floatLogoutCallback;

    @Override
    public void channelInit(final Activity context, String json_str, final GCChannelCallback gcChannelCallback) {
        try {
            JSONObject jsb = new JSONObject(json_str);
            // If any of the three keys is missing, or the rate is not a number, init reports code 1
            // and returns before the SDK is requested.
            APP_ID = jsb.getString("channel_appId");
            APP_KEY = jsb.getString("channel_appKey");
            // Kept for the rate field of every later payment.
            rate = Float.valueOf(jsb.getString("channel_rate"));
        } catch (JSONException | NumberFormatException e) {
            gcChannelCallback.onFailed(String.format(RETURN_MSG, 1, "C:初始化参数异常"));
            return;
        }
        // The instance arrives in this callback. Until then mIGPApi stays null, and the init
        // result is reported later from onInitFinish, not by this method.
        GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
            /**
             * 获取gpApi实例
             */
            @Override
            public void onCallBack(IGPApi gpApi) {

                mIGPApi = gpApi;
                mIGPApi.setLogOpen(false);
                // Events raised inside the SDK go to the float callbacks, not to the callbacks of
                // any single login call.
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkSwitchAccount() {
                        // Passes true, so the payload carries the channel type along with the
                        // token.
                        setLoginCallback(true, floatLoginCallback);
                    }

                    @Override
                    public void onSdkLogout() {
                        String returnMsg = String.format(RETURN_MSG, 0, "C:登出成功");
                        // An SDK-initiated logout is always reported as success with code 0.
                        floatLogoutCallback.onSuccess(returnMsg);
                    }
                });
                mIGPApi.initSdk(context, APP_ID, APP_KEY, new IGPSDKInitObsv() {
                    @Override
                    public void onInitFinish(GPSDKInitResult result) {
                        // Zero means success. Any other code is passed through unchanged as the
                        // failure code in the message.
                        int eCode = result.mInitErrCode;
                        if (eCode == 0) {
                            String returnMsg = String.format(RETURN_MSG, eCode, "C:初始化成功");
                            gcChannelCallback.onSuccess(returnMsg);
                        } else {
                            String returnMsg = String.format(RETURN_MSG, eCode, "C:初始化失败");
                            gcChannelCallback.onFailed(returnMsg);
                        }
                    }
                });
                // 执行onCreate方法
                if (mIGPApi != null) {
                    // Runs the SDK's onCreate step for the init activity after initSdk has been
                    // started.
                    mIGPApi.onCreate(context);
                }
            }
        });
    }

    @Override
    public void channelLogin(final Activity activity, final GCChannelLoginCallback gcChannelLoginCallback) {

        if (mIGPApi == null) {
            String returnMsg = String.format(RETURN_MSG, 1, "C:登录失败，SDK实例为null");
            gcChannelLoginCallback.onFailed(returnMsg);
            return;
        }
        // Passes the application context rather than the activity itself.
        mIGPApi.login(activity.getApplication(), new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                // A nonzero code fails with that code. On success the user id, account name and
                // token are read from the SDK.
                int eCode = result.mErrCode;
                if (eCode != 0) {
                    String returnMsg = String.format(RETURN_MSG, eCode, "C:登录失败");
                    gcChannelLoginCallback.onFailed(returnMsg);
                } else {
                    //通过以下方法获得SDK分配下来的用户相关信息。
                    String userId = mIGPApi.getLoginUin();
                    //获得当前用户的账号名
                    String userName = mIGPApi.getAccountName();
                    //登录token
                    String token = mIGPApi.getLoginToken();
                    // Wraps only the token with the RETURN_DATA format. Unlike the account-switch
                    // path, it adds no channel type.
                    String data = String.format(RETURN_DATA, "token", token);
                    gcChannelLoginCallback.onSuccess(userId, userName, data);
                }
            }
        });
    }

    @Override
    public void channelPayment(Activity mCurrentActivity, final String gCOrderId,
                               String userId, final String userName, int realPrice,
                               String productName, String productNo, String extension,
                               final GCChannelPayCallback gcChannelPayCallback) {
        if (mIGPApi == null) {
            String returnMsg = String.format(RETURN_MSG, 1, "C:支付失败，SDK实例为null");
            gcChannelPayCallback.onFailed(returnMsg);
            return;
        }
        // step 1 : 构造商品购买信息类，并填写相关字段。
        GPSDKGamePayment gpMsg = new GPSDKGamePayment();
        // 商品的名字
        gpMsg.mItemName = productName;
        // 对商品的简要描述
        gpMsg.mPaymentDes = "";
        // 商品的价格(单位是元)
        gpMsg.mItemPrice = realPrice / 100f;
        // 商品的默认数量
        gpMsg.mItemCount = 1;
        // 这个字段为游戏当前的Activity
        gpMsg.mCurrentActivity = mCurrentActivity;
        // 支付流水号
        gpMsg.mSerialNumber = gCOrderId;
        // Above, realPrice is divided by 100, so 650 becomes an item price of 6.5 yuan with a
        // count of 1. Here productNo becomes the item id and extension the reserved field.
        gpMsg.mItemId = productNo;
        gpMsg.mReserved = extension;
        // Role and server fields come from the most recent channelSubmitExtendData. They stay null
        // if nothing has been reported yet.
        gpMsg.mPlayerId = roleId;
        gpMsg.mPlayerNickName = roleName;
        gpMsg.mServerId = gameServerId;
        gpMsg.mServerName = gameServerName;
        // The rate parsed in channelInit.
        gpMsg.mRate = rate;

        mIGPApi.buy(gpMsg, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult result) {
                int eCode = result.mErrCode;
                // The full result is logged before its code is mapped.
                GCChannelLogUtil.d(result.toString());
                // Code 0 reports success with the framework order id, code 4 reports a cancel, and
                // every other code reports a failure carrying that code.
                switch (eCode) {
                    case 0:
                        //支付成功
                        String returnMsg = String.format(RETURN_MSG, eCode, "C:支付成功");
                        gcChannelPayCallback.onSuccess(gCOrderId, returnMsg);
                        break;
                    case 4:
                        //支付取消
                        returnMsg = String.format(RETURN_MSG, eCode, "C:支付取消");
                        gcChannelPayCallback.onCancel(returnMsg);
                        break;
                    default:
                        //支付失败
                        returnMsg = String.format(RETURN_MSG, eCode, "C:支付失败");
                        gcChannelPayCallback.onFailed(returnMsg);
                        break;
                }
            }
        });
    }

    @Override
    public void channelLogout(Activity mCurrentActivity, GCChannelLogoutCalback gcChannelLogoutCalback) {
        if (mIGPApi == null) {
            String returnMsg = String.format(RETURN_MSG, 1, "C:登出失败，SDK实例为null");
            gcChannelLogoutCalback.onFailed(returnMsg);
            return;
        }
        // Success is reported right after logout is called, without waiting for any result from
        // the SDK.
        mIGPApi.logout();
        String returnMsg = String.format(RETURN_MSG, 0, "C:登出成功");
        gcChannelLogoutCalback.onSuccess(returnMsg);
    }

    @Override
    public void channelExit(Activity activity, final GCChannelLogoutCalback gcChannelExitCalback) {
        if (mIGPApi == null) {
            String returnMsg = String.format(RETURN_MSG, 1, "C:退出失败,SDK实例为null");
            gcChannelExitCalback.onFailed(returnMsg);
            return;
        }
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult result) {
                int eCode = result.mResultCode;
                // Exit uses its own codes: 1 is success, 7 is cancel, and every other value is a
                // failure.
                switch (eCode) {
                    case 1: // 退出成功
                        String returnMsg = String.format(RETURN_MSG, eCode, "C:退出成功");
                        gcChannelExitCalback.onSuccess(returnMsg);
                        break;
                    case 7: // 退出取消
                        returnMsg = String.format(RETURN_MSG, eCode, "C:退出取消");
                        gcChannelExitCalback.onCancel(returnMsg);
                        break;
                    default: // 退出失败
                        returnMsg = String.format(RETURN_MSG, eCode, "C:退出失败");
                        gcChannelExitCalback.onFailed(returnMsg);
                        break;
                }
            }
        });
    }

    @Override
    public void channelSubmitExtendData(String event, String data) {
        // Only these four events go on. Any other event returns at once and leaves the cached role
        // fields untouched.
        if ("login".equals(event)
                || "createRole".equals(event)
                || "levelUp".equals(event)
                || "exit".equals(event)) {

        } else {
            return;
        }
        if (mIGPApi == null) {
            // No callback exists for this method, so failures here are only logged.
            GCChannelLogUtil.d("C:提交失败，SDK实例为null");
            return;
        }
        GPSDKPlayerInfo gpMsg = new GPSDKPlayerInfo();
        String playerLevel = null;
        String balance = null;
        String vip = null;
        String unionName = null;
        try {
            JSONObject jsb = new JSONObject(data);
            // Role fields are written to instance state as they are parsed. If "balance" is
            // missing, roleId, roleName and both server fields are already updated for later
            // payments, yet nothing is uploaded.
            roleId = jsb.getString("roleId");
            roleName = jsb.getString("roleName");
            // An empty role name is replaced by a fixed name, which payments then send as well.
            if ("".equals(roleName)) {
                roleName = "游客";
            }
            playerLevel = jsb.getString("userLevel");
            // A level of "-1" is sent as "0".
            if ("-1".equals(playerLevel)) {
                playerLevel = "0";
            }
            gameServerId = jsb.getString("gameServerId");
            gameServerName = jsb.getString("gameServerName");
            balance = jsb.getString("balance");
            vip = jsb.getString("vipLevel");
            unionName = jsb.getString("partyName");
        } catch (JSONException e) {
            GCChannelLogUtil.e(e);
            return;
        }
        // 上报事件类型
        if ("login".equals(event)) {
            // Event codes: login 100, levelUp 101, createRole 102, exit 103.
            gpMsg.mType = 100;
        } else if ("createRole".equals(event)) {
            gpMsg.mType = 102;
        } else if ("exit".equals(event)) {
            gpMsg.mType = 103;
        } else if ("levelUp".equals(event)) {
            gpMsg.mType = 101;
        }
        gpMsg.mGameLevel = playerLevel; //player level
        gpMsg.mPlayerId = roleId;
        gpMsg.mPlayerNickName = roleName;
        gpMsg.mServerId = gameServerId;
        gpMsg.mServerName = gameServerName;
        // balance arrives as a string. An empty or non-numeric one is logged and sent as 0.
        try {
            gpMsg.mBalance = Float.valueOf(balance);
        } catch (NumberFormatException e) {
            GCChannelLogUtil.e(e);
        }
        gpMsg.mGameVipLevel = vip;
        gpMsg.mPartyName = unionName; // 所属社团的名称
        // The upload result is only logged, and the caller is not notified.
        mIGPApi.uploadPlayerInfo(gpMsg, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                if (result.mResultCode == 0) {
                    GCChannelLogUtil.d("角色数据上报成功");
                } else {
                    GCChannelLogUtil.d("角色数据上报失败");
                }
            }
        });
    }

    /**
     * Builds the login success payload from the SDK's current user. isReplaceToken chooses between
     * JSON that includes the channel type and the plain RETURN_DATA token form.
     */
    private void setLoginCallback(boolean isReplaceToken, GCChannelLoginCallback gcChannelLoginCallback) {
        //通过以下方法获得SDK分配下来的用户相关信息。
        String userId = mIGPApi.getLoginUin();
        //获得当前用户的账号名
        String userName = mIGPApi.getAccountName();
        //登录token
        String token = mIGPApi.getLoginToken();
        String data;
        if (isReplaceToken) {
            // For the token abc this gives {"token":"abc","channelType":"Guopan"}.
            data = String.format("{\"token\":\"%s\",\"channelType\":\"%s\"}", token, getChannelType());
        } else {
            data = String.format(RETURN_DATA, "token", token);
        }
        gcChannelLoginCallback.onSuccess(userId, userName, data);
    }

    @Override
    public void channelSetFloatAccountChangeCallback(GCChannelLoginCallback gcChannelLoginCallback) {
        // A later call replaces the earlier callback.
        this.floatLoginCallback = gcChannelLoginCallback;
    }

    @Override
    public void channelSetFloatLogoutCallback(GCChannelLogoutCalback gcChannelLogoutCallback) {
        // A later call replaces the earlier callback.
        this.floatLogoutCallback = gcChannelLogoutCallback;
    }

    @Override
    public String getChannelType() {
        return CHANNEL_TYPE;
    }

}
