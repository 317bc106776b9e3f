package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.bradaza.gcframework.callback.GCOssUploadCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCSdkConfigBean;
import com.bradaza.stubs.LocalOssServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {
    private LocalOssServer oss;
    private CountDownLatch done;
    /**
     * Text of the last callback, "success <url>" or "error <msg>"; upload() reads it after the
     * latch opens.
     */
    private String answer;
    /**
     * Shared by the single-upload tests; it counts down whichever latch upload() stored in done
     * most recently.
     */
    private final GCOssUploadCallback callback = new GCOssUploadCallback() {
        @Override
        public void onSuccess(String fileUrl) {
            answer = "success " + fileUrl;
            done.countDown();
        }

        @Override
        public void onError(String msg) {
            answer = "error " + msg;
            done.countDown();
        }
    };

    /** Hands the uploader its settings encrypted, as the SDK's server does. */
    public static void configure(String endpoint) throws Exception {
        // The uploader's settings as the server would send them; cdnUrl and uploadPath make up the
        // public URL and the object path.
        String json = "{\"ossKeyId\":\"id\",\"ossKeySecret\":\"secret\",\"ossEndpoint\":\"" + endpoint
                + "\",\"ossBucket\":\"bucket\",\"uploadPath\":\"logs\",\"cdnUrl\":\"https://cdn.test\"}";
        // Same transformation and key as ConfigCrypto.decrypt; NO_WRAP output still decodes under
        // Base64.DEFAULT.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ConfigConstants.OSS_CONFIG_KEY.getBytes("UTF-8"), "AES"));
        GCSdkConfigBean bean = new GCSdkConfigBean();
        bean.setOssConfig(Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP));
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
        // Static field written directly, so the next getInstance() builds an uploader from these
        // settings.
        OssUploader.instance = null;
    }

    private static String file(String content) throws Exception {
        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    private String upload(String content) throws Exception {
        done = new CountDownLatch(1);
        OssUploader.getInstance().upload(file(content), "a.txt", callback);
        // A 60 s bound, so a callback that never fires fails the test instead of hanging it.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return answer;
    }

    @Before
    public void setUp() throws Exception {
        // The global Activity is installed before every upload, as the game would do at start.
        GCGlobalConfig.getInstance().setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
        oss = new LocalOssServer();
        configure(oss.endpoint());
    }

    @After
    public void tearDown() throws Exception {
        oss.server.shutdown();
    }

    @Test
    public void uploadAnswersTheCdnAddress() throws Exception {
        assertEquals("success https://cdn.test/logs/a.txt", upload("hello"));
        assertArrayEquals("hello".getBytes("UTF-8"), oss.objects.get("/bucket/logs/a.txt"));
    }

    @Test
    public void twoUploadsAtOnceEachAnswerTheirOwnAddress() throws Exception {
        // Each upload writes into its own slot, so the result also shows that neither callback
        // received the other's URL.
        final String[] answers = new String[2];
        final CountDownLatch both = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            final int n = i;
            OssUploader.getInstance().upload(file("hello"), n + ".txt", new GCOssUploadCallback() {
                @Override
                public void onSuccess(String fileUrl) {
                    answers[n] = fileUrl;
                    both.countDown();
                }

                @Override
                public void onError(String msg) {
                    answers[n] = msg;
                    both.countDown();
                }
            });
        }
        assertTrue(both.await(60, TimeUnit.SECONDS));
        assertEquals("https://cdn.test/logs/0.txt https://cdn.test/logs/1.txt", answers[0] + " " + answers[1]);
    }

    @Test
    public void noSettingsIsAnErrorUntilTheyArrive() throws Exception {
        // Saved so it can be restored below.
        GCSdkConfigBean bean = GCGlobalConfig.getInstance().getGCSdkConfigBean();
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
        OssUploader.instance = null;
        // The uploader cannot start, so it answers SERVICE_EXCEPTION (2001) in RETURN_MSG form.
        assertEquals("error {\"code\":" + ErrorCodes.SERVICE_EXCEPTION + ",\"msg\":\"OSS客户端未初始化\"}", upload("hello"));
        // The singleton is not reset here, yet the next upload succeeds, so the uploader built
        // without settings picks them up once they exist.
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
        assertEquals("success https://cdn.test/logs/a.txt", upload("hello"));
    }

    @Test
    public void emptyObjectIsUploadedTwiceThenFails() throws Exception {
        // Replaces the server with one that overwrites every stored object with zero bytes after
        // answering the request.
        oss.server.shutdown();
        // A server that keeps every object empty.
        oss = new LocalOssServer() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = super.dispatch(request);
                objects.put(request.getPath(), new byte[0]);
                return response;
            }
        };
        configure(oss.endpoint());
        // Every later size check sees an empty object, so the upload ends with
        // UPLOAD_VERIFY_FAILED (2003).
        assertEquals("error {\"code\":" + ErrorCodes.UPLOAD_VERIFY_FAILED + ",\"msg\":\"文件校验失败，上传未成功\"}", upload("hello"));
        // Each takeRequest() returns the next recorded request in order; an upload followed by a
        // check, twice, shows exactly one retry.
        assertEquals("PUT HEAD PUT HEAD", oss.server.takeRequest().getMethod() + " " + oss.server.takeRequest().getMethod() + " "
                + oss.server.takeRequest().getMethod() + " " + oss.server.takeRequest().getMethod());
    }

    @Test
    public void absentServerIsAClientError() throws Exception {
        // With nothing listening, the connection fails; only the CLIENT_EXCEPTION (2002) prefix is
        // checked because the message text varies.
        oss.server.shutdown();
        assertTrue(upload("hello").startsWith("error {\"code\":" + ErrorCodes.CLIENT_EXCEPTION + ","));
    }
}
