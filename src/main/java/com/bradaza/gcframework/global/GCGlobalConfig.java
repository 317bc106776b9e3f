/*
 * Lazily created singleton holding process-wide state: the game's Activity and the configuration
 * bean the server returned at SDK start.
 */
package com.bradaza.gcframework.global;

import android.app.Activity;

/**
 * 全局配置：游戏传入的Activity和SDK初始化时服务端返回的配置
 */
public class GCGlobalConfig {
    private static GCGlobalConfig instance = null;
    private GCSdkConfigBean gcSdkConfigBean;
    /**
     * Read by PrefsHelper.getPrefs as its Context, so it must be set before any preferences are
     * written; the tests set it in their setup.
     */
    private Activity activityContext;

    public static GCGlobalConfig getInstance() {
        if (instance == null) {
            instance = new GCGlobalConfig();
        }
        return instance;
    }

    /**
     * Stays null until setGCSdkConfigBean is called; OssUploaderTest shows that a null bean makes
     * uploads fail with "OSS客户端未初始化".
     */
    public GCSdkConfigBean getGCSdkConfigBean() {
        return gcSdkConfigBean;
    }

    public void setGCSdkConfigBean(GCSdkConfigBean gcSdkConfigBean) {
        this.gcSdkConfigBean = gcSdkConfigBean;
    }

    public Activity getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(Activity activityContext) {
        this.activityContext = activityContext;
    }
}
