/*
 * The device's network interfaces by kind, with their MAC addresses.
 */
package com.rendara.utils;

import android.content.Context;

import java.net.NetworkInterface;

public enum NetType {
    ETH("eth0"),
    WIFI("wlan0");

    private final String ifName;

    NetType(String ifName) {
        this.ifName = ifName;
    }

    /** The interface's MAC as "AA:BB:CC:DD:EE:FF", or "" when the device has no such interface. */
    public String getMac(Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface ni = NetworkInterface.getByName(ifName);
            for (byte b : ni == null || ni.getHardwareAddress() == null ? new byte[0] : ni.getHardwareAddress()) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }
}
