/*
 * VOD helpers.
 */
package com.vod.utils;

import android.content.Context;

import java.util.Locale;

public final class VodUtils {
    private VodUtils() {
    }

    /**
     * The system language as "language-COUNTRY" (e.g. "zh-TW"), or the bare language when the
     * locale has no country. ctx may be null; the locale of its configuration is used when given.
     */
    public static String getSysLanguage(Context ctx) {
        Locale l = ctx == null ? Locale.getDefault() : ctx.getResources().getConfiguration().getLocales().get(0);
        return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry();
    }
}
