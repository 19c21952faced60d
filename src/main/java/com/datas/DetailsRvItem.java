/*
 * One option in a details page list (speed, decode, aspect ratio, subtitle, audio track): the
 * label shown, the value it stands for, its status (0 = current choice, 1 = plain) and an
 * optional font and payload.
 */
package com.datas;

import android.graphics.Typeface;

public class DetailsRvItem {
    private final String key;
    private final String val;
    private int status;
    private final Object data;
    private Typeface font;

    public DetailsRvItem(String key, String val, int status, Object data) {
        this.key = key;
        this.val = val;
        this.status = status;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }
}
