/*
 * Tests for IpAddressFetcher's chain of public IP services. A single MockWebServer is installed as
 * the HTTP proxy and answers each service by its Host header, with a 404 for hosts that have no
 * entry, so a test chooses which services succeed. Each test resets the fetcher's static address,
 * starts a fetch, and polls the shared preferences file until the expected IP and city appear or
 * 10 s pass. The tests then check which answer wins, that malformed or invalid answers are
 * skipped, and that a malformed answer is reported in the log.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class IpAddressFetcherTest {
    // What each service answers, by host; a host without an answer gets a 404.
    private final Map<String, String> answers = new HashMap<String, String>();
    /**
     * One local server stands in for every service host at once.
     */
    private final MockWebServer services = new MockWebServer();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        services.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Through a proxy the request keeps the real host in its Host header, which
                // chooses the canned answer.
                String answer = answers.get(request.getHeader("Host"));
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        services.start();
        // These system properties send plain-HTTP traffic from URL connections through the mock
        // server; they are cleared in tearDown so that other tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(services.getPort()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
        // The same file and mode the fetcher writes to, so the test can read its result.
        prefs = activity.getSharedPreferences(ConfigConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        services.shutdown();
    }

    private void fetchAndExpect(String ip, String city) throws Exception {
        // Clears the static address so that a value from an earlier run can't satisfy or bias this
        // one.
        IpAddressFetcher.ipAddress = "";
        IpAddressFetcher.fetchIpAddress();
        // The fetch finishes in the background, so the test polls every 20 ms for up to 10 s. The
        // loop compares ip+city with the two stored values joined, and the asserts below then
        // report which value differs if the wait timed out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(ip + city).equals(
                prefs.getString(ConfigConstants.KEY_IP_ADDRESS, "") + prefs.getString(ConfigConstants.KEY_CITY_NAME, ""))) {
            Thread.sleep(20);
        }
        assertEquals(ip, prefs.getString(ConfigConstants.KEY_IP_ADDRESS, null));
        assertEquals(city, prefs.getString(ConfigConstants.KEY_CITY_NAME, null));
    }

    @Test
    public void sohuAnswerIsKept() throws Exception {
        // Sohu answers with a JavaScript assignment; cip gives the IP and cname the city.
        answers.put("pv.sohu.com", "var returnCitySN = {\"cip\": \"101.226.4.6\", \"cid\": \"310000\", \"cname\": \"上海市\"};");
        fetchAndExpect("101.226.4.6", "上海市");
    }

    @Test
    public void failedServicesFallBackToQihooThenTaobao() throws Exception {
        // With Sohu and any earlier services returning 404, 360 answers; its location "广东省广州市" is
        // stored as the city "广东".
        answers.put("ip.360.cn", "{\"ip\":\"58.62.1.2\",\"location\":\"广东省广州市\"}");
        fetchAndExpect("58.62.1.2", "广东");
        answers.remove("ip.360.cn");
        // Taobao's answer has only an IP, so the expected city is still the "广东" that the previous
        // fetch stored in the same preferences file.
        answers.put("www.taobao.com", "ipCallback({ip:\"111.7.8.9\"})");
        fetchAndExpect("111.7.8.9", "广东");
    }

    @Test
    public void invalidIpIsNotTaken() throws Exception {
        // 300 is outside 0 to 255, so Sohu's address is rejected and the chain moves on to 360.
        answers.put("pv.sohu.com", "var returnCitySN = {\"cip\": \"300.1.1.1\", \"cname\": \"上海市\"};");
        answers.put("ip.360.cn", "{\"ip\":\"58.62.1.2\",\"location\":\"广东省广州市\"}");
        fetchAndExpect("58.62.1.2", "广东");
        IpAddressFetcher.parseFireflyIp("unknown");
        assertEquals("58.62.1.2", IpAddressFetcher.ipAddress);
        IpAddressFetcher.parseFireflyIp("240e:3b0::1");
        assertEquals("240e:3b0::1", IpAddressFetcher.ipAddress);
    }

    @Test
    public void malformedSohuAnswerIsReported() throws Exception {
        // Sohu's answer lacks the expected object, so the fetcher must fall back to 360 and also
        // report the raw text.
        answers.put("pv.sohu.com", "returnCitySN = null;");
        answers.put("ip.360.cn", "{\"ip\":\"58.62.1.2\",\"location\":\"广东省广州市\"}");
        fetchAndExpect("58.62.1.2", "广东");
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConfigConstants.LOG_TAG)) {
            // Robolectric's ShadowLog keeps every Log call; |= records whether any line for the
            // tag matches ErrorReporter's "report: " form.
            reported |= item.msg.equals("report: ipStr异常|ipStr=returnCitySN = null;");
        }
        assertTrue(reported);
    }
}
