/*
 * Lazily creates one default Gson and hands the same instance to every caller.
 */
package com.bradaza.gcframework.helper;

import com.google.gson.Gson;

/**
 * 共用的Gson实例
 */
public class GsonHolder {
    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
