// Stand-in for the Guopan channel SDK (not served by any registry): only what GCChannelAccess uses.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

/**
 * Answers at once: init succeeds with an app id and key, login after init, exit with 1, player
 * info with 0. Payment answers unpaid; only test code sets payAnswer to 0 (paid).
 */
public class GPStandInApi implements IGPApi {
    public int payAnswer = 1;
    public int exitAnswer = 1;
    public GPSDKGamePayment lastPayment;
    public GPSDKPlayerInfo lastPlayerInfo;
    private IGPSDKInnerEventObserver observer;
    private boolean initDone;
    private int accountCount;
    private String uin;
    private String token;

    public void setLogOpen(boolean open) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        this.observer = observer;
    }

    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        initDone = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
        obsv.onInitFinish(new GPSDKInitResult(initDone ? 0 : 2));
    }

    public void onCreate(Activity activity) {
    }

    public void login(Context context, IGPUserObsv obsv) {
        if (initDone) {
            newAccount();
        }
        obsv.onFinish(new GPUserResult(initDone ? 0 : 1));
    }

    /**
     * Accounts are made up here, with uins counting up from 10001 and random tokens, where the
     * real SDK gets both from the player's Guopan login.
     */
    private void newAccount() {
        accountCount++;
        uin = String.valueOf(10000 + accountCount);
        token = UUID.randomUUID().toString();
    }

    public String getLoginUin() {
        return uin;
    }

    public String getAccountName() {
        return uin == null ? null : "gp" + uin;
    }

    public String getLoginToken() {
        return token;
    }

    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        lastPayment = payment;
        obsv.onPayFinish(new GPPayResult(payAnswer));
    }

    public void logout() {
        uin = null;
        token = null;
    }

    public void exit(IGPExitObsv obsv) {
        obsv.onExitFinish(new GPExitResult(exitAnswer));
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        lastPlayerInfo = playerInfo;
        obsv.onUploadFinish(new GPUploadPlayerInfoResult(0));
    }

    /** The player switches account in the SDK's floating window. */
    public void switchAccount() {
        newAccount();
        observer.onSdkSwitchAccount();
    }

    /** The player logs out in the SDK's floating window. */
    public void logoutInFloatWindow() {
        logout();
        observer.onSdkLogout();
    }
}
