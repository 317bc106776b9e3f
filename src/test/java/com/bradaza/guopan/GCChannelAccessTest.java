package com.bradaza.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPStandInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCChannelAccessTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GCChannelAccess access = new GCChannelAccess();
    private final Recorder recorder = new Recorder();

    /** Keeps what the last callback received. */
    static class Recorder implements GCChannelCallback, GCChannelLoginCallback, GCChannelLogoutCalback, GCChannelPayCallback {
        /**
         * Overwritten by every callback, so only the most recent answer can be checked.
         */
        String last;

        public void onSuccess(String msg) {
            last = "success " + msg;
        }

        public void onSuccess(String orderId, String msg) {
            last = "success " + orderId + " " + msg;
        }

        public void onSuccess(String userId, String userName, String data) {
            last = "login " + userId + " " + userName + " " + data;
        }

        public void onFailed(String msg) {
            last = "failed " + msg;
        }

        public void onCancel(String msg) {
            last = "cancel " + msg;
        }
    }

    private GPStandInApi init(String json) {
        // Cleared first, so a null return means the channel SDK was never created.
        GPApiFactory.lastApi = null;
        access.channelInit(activity, json, recorder);
        return GPApiFactory.lastApi;
    }

    private GPStandInApi init() {
        return init("{\"channel_appId\":\"1001\",\"channel_appKey\":\"key\",\"channel_rate\":\"10\"}");
    }

    private static String role(String roleId, String roleName, String level) {
        // Builds role JSON with every key the adapter reads; only id, name and level vary.
        return "{\"roleId\":\"" + roleId + "\",\"roleName\":\"" + roleName + "\",\"userLevel\":\"" + level
                + "\",\"gameServerId\":\"s1\",\"gameServerName\":\"一区\",\"balance\":\"12.5\",\"vipLevel\":\"3\",\"partyName\":\"盟\"}";
    }

    private void pay(int realPrice) {
        access.channelPayment(activity, "order-1", "u1", "name", realPrice, "钻石", "p1", "ext", recorder);
    }

    @Test
    public void initSucceeds() {
        init();
        assertEquals("success {\"code\":0,\"msg\":\"C:初始化成功\"}", recorder.last);
    }

    @Test
    public void initFailsOnMissingKeyBeforeTheSdkAndOnEmptyAppId() {
        // A missing channel_appKey fails with code 1 before any SDK object exists.
        assertNull(init("{\"channel_appId\":\"1001\",\"channel_rate\":\"10\"}"));
        assertEquals("failed {\"code\":1,\"msg\":\"C:初始化参数异常\"}", recorder.last);
        recorder.last = null;
        // An empty channel_rate is treated like a missing key: code 1 and no SDK object.
        assertNull(init("{\"channel_appId\":\"1001\",\"channel_appKey\":\"key\",\"channel_rate\":\"\"}"));
        assertEquals("failed {\"code\":1,\"msg\":\"C:初始化参数异常\"}", recorder.last);
        // An empty appId passes the key check and reaches the SDK, which fails with code 2.
        init("{\"channel_appId\":\"\",\"channel_appKey\":\"key\",\"channel_rate\":\"10\"}");
        assertEquals("failed {\"code\":2,\"msg\":\"C:初始化失败\"}", recorder.last);
    }

    @Test
    public void loginGivesUserAndToken() {
        GPStandInApi api = init();
        access.channelLogin(activity, recorder);
        assertNotNull(api.getLoginToken());
        // The user name is "gp" followed by the uin, and the data is RETURN_DATA holding the login
        // token.
        assertEquals("login " + api.getLoginUin() + " gp" + api.getLoginUin() + " {\"token\":\"" + api.getLoginToken() + "\"}",
                recorder.last);
    }

    @Test
    public void loginBeforeInitFails() {
        access.channelLogin(activity, recorder);
        // Without init there is no SDK instance, so login fails at once with code 1.
        assertEquals("failed {\"code\":1,\"msg\":\"C:登录失败，SDK实例为null\"}", recorder.last);
    }

    @Test
    public void paymentAnswersUnpaidPaidAndCancel() {
        GPStandInApi api = init();
        pay(600);
        assertEquals("failed {\"code\":1,\"msg\":\"C:支付失败\"}", recorder.last);
        api.payAnswer = 0;
        pay(600);
        assertEquals("success order-1 {\"code\":0,\"msg\":\"C:支付成功\"}", recorder.last);
        api.payAnswer = 4;
        pay(600);
        assertEquals("cancel {\"code\":4,\"msg\":\"C:支付取消\"}", recorder.last);
    }

    @Test
    public void paymentSendsYuanWithTheLastRole() {
        GPStandInApi api = init();
        access.channelSubmitExtendData("login", role("r1", "勇者", "5"));
        pay(1999);
        // 1999 divided by 100 gives 19.99, and the "10" rate arrives as 10.0. The order id is sent
        // as the serial number and the player fields come from the last submitted role.
        assertEquals(19.99f, api.lastPayment.mItemPrice, 0.0001f);
        assertEquals("r1 勇者 s1 一区 10.0 order-1", api.lastPayment.mPlayerId + " " + api.lastPayment.mPlayerNickName + " "
                + api.lastPayment.mServerId + " " + api.lastPayment.mServerName + " " + api.lastPayment.mRate + " "
                + api.lastPayment.mSerialNumber);
    }

    @Test
    public void logoutSucceeds() {
        init();
        access.channelLogout(activity, recorder);
        assertEquals("success {\"code\":0,\"msg\":\"C:登出成功\"}", recorder.last);
    }

    @Test
    public void exitSucceedsOrIsCancelled() {
        GPStandInApi api = init();
        access.channelExit(activity, recorder);
        // Exit success carries code 1 here, not 0.
        assertEquals("success {\"code\":1,\"msg\":\"C:退出成功\"}", recorder.last);
        // Any other exit answer, 7 here, is passed on as a cancel with that code.
        api.exitAnswer = 7;
        access.channelExit(activity, recorder);
        assertEquals("cancel {\"code\":7,\"msg\":\"C:退出取消\"}", recorder.last);
    }

    @Test
    public void roleDataIsUploadedWithItsEventType() {
        GPStandInApi api = init();
        String[] events = {"login", "levelUp", "createRole", "exit"};
        for (int i = 0; i < events.length; i++) {
            access.channelSubmitExtendData(events[i], role("r1", "", "-1"));
            // login, levelUp, createRole and exit map to types 100, 101, 102 and 103 in that
            // order.
            assertEquals(100 + i, api.lastPlayerInfo.mType);
        }
        // An empty roleName is sent as "游客" and level "-1" as 0; the other fields come from
        // role().
        assertEquals("r1 游客 0 s1 一区 12.5 3 盟", api.lastPlayerInfo.mPlayerId + " " + api.lastPlayerInfo.mPlayerNickName + " "
                + api.lastPlayerInfo.mGameLevel + " " + api.lastPlayerInfo.mServerId + " " + api.lastPlayerInfo.mServerName + " "
                + api.lastPlayerInfo.mBalance + " " + api.lastPlayerInfo.mGameVipLevel + " " + api.lastPlayerInfo.mPartyName);
        // An empty balance is still uploaded, as 0.
        access.channelSubmitExtendData("login", role("r2", "勇者", "5").replace("12.5", ""));
        // The stripped balance is an empty string and still arrives, as 0.0.
        assertEquals("r2 0.0", api.lastPlayerInfo.mPlayerId + " " + api.lastPlayerInfo.mBalance);
    }

    @Test
    public void roleDataSkipsUnknownEventsAndMissingKeys() {
        GPStandInApi api = init();
        // "enterGame" has no mapping, so nothing is uploaded.
        access.channelSubmitExtendData("enterGame", role("r1", "勇者", "5"));
        // This object lacks the other keys, so it is not uploaded either, yet its roleId r2 is
        // kept and used by the next payment.
        access.channelSubmitExtendData("login", "{\"roleId\":\"r2\",\"roleName\":\"勇者\"}");
        assertNull(api.lastPlayerInfo);
        pay(100);
        assertEquals("r2", api.lastPayment.mPlayerId);
    }

    @Test
    public void sdkLogoutAndAccountSwitchReachTheFloatCallbacks() {
        GPStandInApi api = init();
        Recorder logout = new Recorder();
        Recorder change = new Recorder();
        access.channelSetFloatLogoutCallback(logout);
        access.channelSetFloatAccountChangeCallback(change);
        api.logoutInFloatWindow();
        assertEquals("success {\"code\":0,\"msg\":\"C:登出成功\"}", logout.last);
        api.switchAccount();
        // The account-switch data adds channelType "Guopan" next to the token, unlike a plain
        // login.
        assertEquals("login " + api.getLoginUin() + " gp" + api.getLoginUin() + " {\"token\":\"" + api.getLoginToken()
                + "\",\"channelType\":\"Guopan\"}", change.last);
    }
}
