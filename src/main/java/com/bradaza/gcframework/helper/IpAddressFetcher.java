/*
 * Looks up the device's public IP address and city in the background by querying up to four HTTP
 * endpoints in a fixed order, stopping once one yields an address that passes isValidIp. Each
 * parse method writes into the shared static fields ipAddress and cityName, and the fetch thread
 * checks ipAddress against the empty string to decide whether to try the next endpoint. When the
 * chain ends, whatever the fields hold, possibly still empty, is copied into GCGlobalDeviceInfo
 * and into the preferences store named by ConfigConstants.PREFS_NAME.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalDeviceInfo;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PrefsHelper;
import com.bradaza.gcframework.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取ip地址的工具类
 */

public class IpAddressFetcher {

    /**
     * Tried in this order; the first returns text with a JSON object between its first '{' and
     * first '}', the second a whole JSON body, the third a string holding a quoted address, and
     * the fourth the bare address.
     */
    private static final String CITY_JSON_URL = "http://pv.sohu.com/cityjson";
    private static final String QIHOO_IP_URL = "http://ip.360.cn/IPShare/info";
    private static final String TAOBAO_IP_URL = "http://www.taobao.com/help/getip.php";
    private static final String FIREFLY_IP_URL = "https://myip.fireflysoft.net";

    /**
     * Result slot shared by all parsers and the fetch thread; an empty string means no valid
     * address yet and is what moves the chain on to the next endpoint.
     */
    static String ipAddress = "";
    /**
     * Set by the first two parsers whenever their JSON parses, even if the address was rejected;
     * the last two never touch it.
     */
    private static String cityName = "";

    /**
     * 获取Ip地址
     */
    public static void fetchIpAddress() throws Exception {

        // All network calls run on a new thread, so this method returns before any result exists
        // and callers must read it later from GCGlobalDeviceInfo or the preferences.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //尝试搜狐接口
                String cityJsonString = HttpHelper.getInstance().get(CITY_JSON_URL);
                // 解析cityJson格式字符串
                parseCityJson(cityJsonString);
                //如果搜狐接口获取ip失败，尝试360接口
                if ("".equals(ipAddress)) {
                    parseQihooIp(HttpHelper.getInstance().get(QIHOO_IP_URL));
                }
                //如果360接口获取ip失败，尝试淘宝接口
                if ("".equals(ipAddress)) {
                    parseTaobaoIp(HttpHelper.getInstance().get(TAOBAO_IP_URL));
                }
                //如果淘宝接口获取ip失败，尝试萤火虫接口
                if ("".equals(ipAddress)) {
                    parseFireflyIp(HttpHelper.getInstance().get(FIREFLY_IP_URL));
                }
                // 分别保存到GCGlobalDeviceInfo和PrefsHelper
                GCGlobalDeviceInfo.getInstance().setGCIPAddress(ipAddress);
                GCGlobalDeviceInfo.getInstance().setCityName(cityName);
                // Written even when every endpoint failed, so an empty address then replaces any
                // value stored earlier.
                PrefsHelper.getPrefs(ConfigConstants.PREFS_NAME).putString(ConfigConstants.KEY_IP_ADDRESS, ipAddress);
                PrefsHelper.getPrefs(ConfigConstants.PREFS_NAME).putString(ConfigConstants.KEY_CITY_NAME, cityName);
            }
        }).start();

    }

    /**
     * 解析搜狐接口返回的json格式字符串
     *
     * @param ipStr
     */
    static void parseCityJson(String ipStr) {
        // A null or empty body leaves both fields unchanged, so ipAddress stays empty and the next
        // endpoint is tried.
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }
        int start = ipStr.indexOf("{"), end = ipStr.indexOf("}");
        if (start == -1 || end == -1 || start >= end) {
            ErrorReporter.report("ipStr异常|ipStr=" + ipStr);
            return;
        }

        // end + 1 keeps the closing brace so the substring is a complete JSON object.
        String jsonStr = ipStr.substring(start, end + 1);
        if (jsonStr == null || "".equals(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, which isValidIp rejects.
            String ip = jsonObject.optString("cip");
            if (isValidIp(ip)) {
                ipAddress = ip;
                GCLogUtil.d("gcIP--Sohu", ip);
            }
            // Taken whether or not the address was accepted.
            cityName = jsonObject.optString("cname");

        } catch (JSONException e) {
            GCLogUtil.e(e);
            // The raw body is reported so the malformed payload can be inspected; ipAddress keeps
            // its previous value.
            ErrorReporter.report("ipStr异常|ipStr=" + ipStr);
        }
    }

    /**
     * 解析360接口返回的json格式字符串
     *
     * @param ipStr
     */
    static void parseQihooIp(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }
        try {
            JSONObject destJsonObject = new JSONObject(ipStr);
            String location = destJsonObject.optString("location");
            String ip = destJsonObject.optString("ip");
            if (isValidIp(ip)) {
                ipAddress = ip;
                GCLogUtil.d("gcIP--Qihoo", ip);
            }
            // For a five-character location substring(0, 2) keeps two characters; a location of
            // two or fewer characters, including empty, is kept whole.
            cityName = location.length() > 2 ? location.substring(0, 2) : location;//只获取前两位
        } catch (JSONException e) {
            GCLogUtil.e(e);
            ErrorReporter.report("ipStr异常|ipStr=" + ipStr);
        }
    }

    /**
     * 解析淘宝接口返回的字符串
     *
     * @param ipStr
     */
    static void parseTaobaoIp(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }
        int start = ipStr.indexOf("\""), end = ipStr.indexOf("}");
        if (start == -1 || end == -1 || start >= end) {
            ErrorReporter.report("ipStr异常|ipStr=" + ipStr);
            return;
        }
        String ip = ipStr.substring(start + 1, end - 1);
        if (isValidIp(ip)) {
            ipAddress = ip;
            GCLogUtil.d("gcIP--Taobao", ip);
        }

    }

    /**
     * 解析Firefly接口返回的ip字符串
     *
     * @param ipStr
     */
    static void parseFireflyIp(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }
        // The whole body must be the address, since String.matches requires the full string to
        // match; any extra character such as a trailing newline fails validation.
        if (isValidIp(ipStr)) {
            ipAddress = ipStr;
            GCLogUtil.d("gcIP--Firefly", ipStr);
        }

    }

    /**
     * 验证Ip地址是否有效
     * @param ip
     * @return
     */
    private static boolean isValidIp(String ip) {
        if (StringUtils.isEmpty(ip)) {
            return false;
        }
        String ipv4Regex="((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
        // Alternatives cover the full eight-group form, the '::' compressed forms, and forms
        // ending in a dotted IPv4 tail, whose octets do allow leading zeros.
        String ipv6Regex="(::([\\da-fA-F]{1,4}:){0,4}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){6}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){1}:([\\da-fA-F]{1,4}:){0,3}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){2}:([\\da-fA-F]{1,4}:){0,2}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){3}:([\\da-fA-F]{1,4}:){0,1}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){4}:((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4})|(^:((:[\\da-fA-F]{1,4}){1,6}|:))|(^([\\da-fA-F]{1,4}:){1}((:[\\da-fA-F]{1,4}){1,5}|:))|(^([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:))|(^([\\da-fA-F]{1,4}:){3}((:[\\da-fA-F]{1,4}){1,3}|:))|(^([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:))|(^([\\da-fA-F]{1,4}:){5}:([\\da-fA-F]{1,4})?)|(^([\\da-fA-F]{1,4}:){6}:)";

        // Either pattern matching is enough for the address to be accepted.
        boolean validIpv4=ip.matches(ipv4Regex);
        boolean validIpv6=ip.matches(ipv6Regex);
        if (!validIpv4 && !validIpv6){
            return false;
        }
        return true;
    }


}
