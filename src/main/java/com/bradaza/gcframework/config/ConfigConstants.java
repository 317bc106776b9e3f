/*
 * Shared names: the preferences file and the keys that hold the fetched IP and city, the AES key
 * for the server's OSS settings, and the log tag.
 */
package com.bradaza.gcframework.config;

/**
 * 框架常量
 */
public class ConfigConstants {
    // SharedPreferences文件名
    public static final String PREFS_NAME = "gc_sdk_prefs";
    public static final String KEY_IP_ADDRESS = "gc_ip_address";
    public static final String KEY_CITY_NAME = "gc_city_name";
    // 服务端下发的ossConfig的AES密钥(16字节)
    public static final String OSS_CONFIG_KEY = "gcOssConfigKey16";
    public static final String LOG_TAG = "GCSDK";
}
