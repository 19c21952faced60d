/*
 * Where the VOD server lives. The host comes from a setting: the "cur_vod_host" entry of the
 * "vod_host" preferences, else the system property vod.host, else the stand-in server on this
 * machine.
 */
package com.rendara.utils;

import android.content.Context;

import com.utils.AppMain;

public final class HostUtil {
    public static final String PREFS = "vod_host";
    public static final String KEY_HOST = "cur_vod_host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8099";
    private static final HostUtil INS = new HostUtil();

    private HostUtil() {
    }

    public static HostUtil Ins() {
        return INS;
    }

    public String getCurVodHost() {
        String host = AppMain.ctx().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HOST, null);
        if (host == null || host.isEmpty()) {
            host = System.getProperty("vod.host", DEFAULT_HOST);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
