/*
 * Minimal blocking HTTP GET helper behind a lazily created singleton. get() runs on the caller's
 * thread, so it must not be called on the main thread.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.utils.GCLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP GET工具类
 */
public class HttpHelper {
    private static HttpHelper instance = null;

    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * 返回GET请求的响应体，失败时返回空字符串
     */
    public String get(String url) {
        HttpURLConnection connection = null;
        try {
            // openConnection does not connect yet; the request is sent when getInputStream is
            // called below.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 5000 ms, so an unreachable host costs at most about 5 s to connect
            // plus 5 s for each stalled read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // HttpURLConnection throws here for status 400 or higher, so an answer such as a 404
            // ends in the catch and yields "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
            // stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 regardless of any charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            GCLogUtil.e(e);
            // Every failure (bad URL, timeout, error status) gives the same "", so callers can't
            // tell an empty body from a failure.
            return "";
        } finally {
            // Always disconnects, on both the success path and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
