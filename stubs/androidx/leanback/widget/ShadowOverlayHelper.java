/*
 * Stand-in for androidx.leanback.widget.ShadowOverlayHelper (AndroidX Leanback), the full names
 * over o0_2.
 */
package androidx.leanback.widget;

import android.content.Context;

public class ShadowOverlayHelper extends o0_2 {

    public static class Options extends o0_2.b_2 {
        public static final Options DEFAULT = new Options();
    }

    public static class Builder extends o0_2.a_2 {
        public ShadowOverlayHelper build(Context context) {
            return new ShadowOverlayHelper(this);
        }
    }

    ShadowOverlayHelper(Builder builder) {
        super(builder);
    }
}
