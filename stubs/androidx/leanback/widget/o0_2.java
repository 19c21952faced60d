/*
 * Stand-in for the obfuscated base of androidx.leanback.widget.ShadowOverlayHelper (AndroidX
 * Leanback): what goes around a grid's item views. a is the shadow type (1 none, 2 static drawn
 * behind the item, 3 dynamic by elevation); a_2 is its builder (a dimmer overlay, b rounded
 * corners, c shadow, d prefer elevation, f options), b_2 the options; b(grid) readies the grid.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class o0_2 {
    public int a;
    public final boolean needsOverlay;
    public final boolean roundedCorners;
    /** Whether item views get a wrapper (needsWrapper, or the builder's e). */
    public final boolean e;

    public static class b_2 {
        public static final b_2 b = new b_2();
    }

    public static class a_2 {
        public boolean a;
        public boolean b;
        public boolean c;
        public boolean d;
        /** Keep the item's own foreground (the overlay then wraps it regardless). */
        public boolean e;
        public b_2 f;

        public o0_2 a(Context context) {
            return new o0_2(this);
        }
    }

    protected o0_2(a_2 builder) {
        a = !builder.c ? 1 : builder.d ? 3 : 2;
        needsOverlay = builder.a;
        roundedCorners = builder.b;
        e = builder.e || needsWrapper();
    }

    /** A static shadow draws outside its item, so the grid may not clip its children. */
    public void b(ViewGroup grid) {
        if (a == 2) {
            grid.setClipChildren(false);
        }
    }

    /** Whether item views get a wrapper at all. */
    public boolean needsWrapper() {
        return a == 2 || needsOverlay;
    }

    void onFocus(View wrapper, boolean focused) {
        if (a == 3) {
            wrapper.setElevation(focused ? 8f : 0f);
        }
        if (needsOverlay) {
            wrapper.setAlpha(focused ? 1f : 0.7f);
        }
    }
}
