/*
 * Lazily created singleton for the device's public IP and city name. Both fields start as empty
 * strings rather than null and can only be written here.
 */
package com.bradaza.gcframework.global;

/**
 * 全局设备信息
 */
public class GCGlobalDeviceInfo {
    private static GCGlobalDeviceInfo instance = null;
    private String gcIPAddress = "";
    private String cityName = "";

    public static GCGlobalDeviceInfo getInstance() {
        if (instance == null) {
            instance = new GCGlobalDeviceInfo();
        }
        return instance;
    }

    public void setGCIPAddress(String gcIPAddress) {
        this.gcIPAddress = gcIPAddress;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
