/*
 * Wraps one named SharedPreferences file opened in private mode. getPrefs takes its Context from
 * GCGlobalConfig, so setActivityContext must run first.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * SharedPreferences读写工具类
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getPrefs(String name) {
        Context context = GCGlobalConfig.getInstance().getActivityContext();
        return new PrefsHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putString(String key, String value) {
        // commit() writes to disk synchronously before returning, so a reader right after this
        // call sees the new value.
        prefs.edit().putString(key, value).commit();
    }
}
