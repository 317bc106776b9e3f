/*
 * Lazily created singleton that loads gc_config.properties from the classpath root once and serves
 * its values by key. The file is decoded as UTF-8 so that Chinese texts survive, because the
 * default Properties.load(InputStream) reads ISO-8859-1.
 */
package com.bradaza.gcframework.config;

import com.bradaza.gcframework.utils.GCLogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取gc_config.properties中的提示文字
 */
public class ConfigManager {
    private static ConfigManager instance = null;
    private final Properties properties = new Properties();

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Any failure while loading, including a missing resource, is only logged, so properties stays
     * empty or partly filled and getValue falls back to "".
     */
    ConfigManager() {
        try {
            InputStream in = ConfigManager.class.getResourceAsStream("/gc_config.properties");
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            GCLogUtil.e(e);
        }
    }

    public String getValue(String key) {
        return properties.getProperty(key, "");
    }
}
