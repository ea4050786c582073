/*
 * Snapshots device details once, at construction: fixed hardware, system type and module version
 * strings, the OS release, a MAC address and the current IPv4 address. The MAC address is read
 * from the wlan0 sysfs file through a shell process, with WifiManager as the fallback, and the IP
 * comes from NetworkUtil. Nothing changes afterwards; the values are exposed only through getters.
 */
package com.ralreren.component.airjordanplayer.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ralreren.component.airjordanplayer.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private static final String DEFAULT_FAKE_IP_ADDRESS = "203.0.113.246";

    private String systemVersion;

    private String systemType;

    private String hardwareInfo;

    private String macAddress;

    private String currentIPAddress;

    private String moduleVersion;

    /**
     * Transient, so Java serialization leaves it out; only construction reads it, through the
     * WifiManager fallback.
     */
    private transient Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
        hardwareInfo = "un";
        systemType = "android";
        systemVersion = Build.VERSION.RELEASE;
        moduleVersion = "1.0.0";
        // Must run after mContext is set, since the MAC lookup may fall back to the Wi-Fi service
        // through the context.
        macAddress = captureMacAddress();
        currentIPAddress = NetworkUtil.captureCurrentIPAddress();
    }
    /**
     * 获取Mac地址，先读取 /sys/class/net/wlan0/address，读不到时通过WifiManager获取
     * @return Mac地址，失败为null
     */
    private String captureMacAddress() {
        String str = "", macSerial = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Takes the first line only; if the output is empty, readLine returns null, macSerial
            // stays null and the Wi-Fi lookup below runs.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            // An IOException yields this fixed value, which is non-null, so the Wi-Fi fallback is
            // skipped.
            macSerial = "FF:FF:FF:FF";
            ex.printStackTrace();
        }

        if (macSerial == null) {
            macSerial = captureMacAddressWifi();
        }

        return macSerial;
    }

    private String captureMacAddressWifi() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return wi != null ? wi.getMacAddress() : null;
    }

    public String getHardwareInfo() {
        return hardwareInfo;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getCurrentIPAddress() {
        return currentIPAddress;
    }


}
