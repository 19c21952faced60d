/*
 * One option in a details page list: label, value, status (0 = current choice, 1 = plain), an
 * optional payload and font.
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

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }
}
