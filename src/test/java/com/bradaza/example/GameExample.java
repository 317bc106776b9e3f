/*
 * Runnable walk-through of how a game drives the library under Robolectric, printing every
 * callback instead of asserting on it. It shares the Activity through both global holders, runs
 * the Guopan channel through init, login, role data, payment, logout and exit in that order, and
 * then uploads a temporary file to a local OSS server that OssUploaderTest.configure points the
 * uploader at. A latch keeps the test method alive until the upload answers.
 */
package com.bradaza.example;

import android.app.Activity;

import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;
import com.bradaza.gcframework.callback.GCOssUploadCallback;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.OssUploader;
import com.bradaza.gcframework.helper.OssUploaderTest;
import com.bradaza.gcframework.utils.ActivityTracker;
import com.bradaza.guopan.GCChannelAccess;
import com.bradaza.stubs.LocalOssServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * 示例：游戏一方如何使用本库。不是测试，只打印游戏收到的每个回调。
 * mvn -B -ntp test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** 游戏的回调：打印收到的内容 */
    static class Printer implements GCChannelCallback, GCChannelLoginCallback, GCChannelLogoutCalback, GCChannelPayCallback {
        /**
         * Label printed before each callback so that the output shows which call answered.
         */
        private final String job;

        Printer(String job) {
            this.job = job;
        }

        /**
         * One Printer serves all four callback interfaces; Java picks the onSuccess overload by
         * parameter count, so a payment success goes to the two-argument form and a login success
         * to the three-argument one.
         */
        public void onSuccess(String msg) {
            System.out.println(job + " onSuccess " + msg);
        }

        public void onSuccess(String orderId, String msg) {
            System.out.println(job + " onSuccess " + orderId + " " + msg);
        }

        public void onSuccess(String userId, String userName, String data) {
            System.out.println(job + " onSuccess " + userId + " " + userName + " " + data);
        }

        public void onFailed(String msg) {
            System.out.println(job + " onFailed " + msg);
        }

        public void onCancel(String msg) {
            System.out.println(job + " onCancel " + msg);
        }
    }

    @Test
    public void playTheGame() throws Exception {
        // setup() drives the Activity through create, start and resume, so it behaves like a
        // running screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both holders need the Activity: GCGlobalConfig supplies the Context for preferences, and
        // ActivityTracker supplies the screen used for dialogs and settings.
        GCGlobalConfig.getInstance().setActivityContext(activity);
        ActivityTracker.setCurrentActivity(activity);

        GCChannelAccess channel = new GCChannelAccess();
        // Channel parameters come as a JSON string; GCChannelAccessTest shows that all three keys
        // must be present and channel_rate must be non-empty, or init fails before the channel SDK
        // is created.
        channel.channelInit(activity, "{\"channel_appId\":\"1001\",\"channel_appKey\":\"demo-key\",\"channel_rate\":\"10\"}",
                new Printer("init"));
        channel.channelLogin(activity, new Printer("login"));
        // The "login" event records the role; later payments carry its id, name and server.
        channel.channelSubmitExtendData("login", "{\"roleId\":\"r1\",\"roleName\":\"勇者\",\"userLevel\":\"5\",\"gameServerId\":\"s1\","
                + "\"gameServerName\":\"一区\",\"balance\":\"100\",\"vipLevel\":\"1\",\"partyName\":\"\"}");
        // A price of 600 hundredths reaches the channel as 6.00.
        channel.channelPayment(activity, "order-1", "u1", "勇者", 600, "钻石", "p1", "", new Printer("payment"));
        channel.channelLogout(activity, new Printer("logout"));
        channel.channelExit(activity, new Printer("exit"));

        // 上传一个文件到本机的OSS替身(stubs/oss)，OSS配置像服务端下发的那样加密(与测试相同)
        LocalOssServer oss = new LocalOssServer();
        // Installs encrypted OSS settings for this endpoint and clears the uploader singleton, so
        // the next getInstance() builds an uploader from them.
        OssUploaderTest.configure(oss.endpoint());
        File file = File.createTempFile("game", ".log");
        FileOutputStream out = new FileOutputStream(file);
        out.write("game log".getBytes("UTF-8"));
        out.close();
        // The upload answers through its callback, possibly after upload() has returned, so the
        // example waits here for exactly one answer.
        final CountDownLatch done = new CountDownLatch(1);
        OssUploader.getInstance().upload(file.getPath(), "game.log", new GCOssUploadCallback() {
            public void onSuccess(String fileUrl) {
                System.out.println("upload onSuccess " + fileUrl);
                done.countDown();
            }

            public void onError(String msg) {
                System.out.println("upload onError " + msg);
                done.countDown();
            }
        });
        // Waits with no timeout: if neither callback ever fires, the example blocks.
        done.await();
        oss.server.shutdown();
    }
}
