/*
 * Stand-in for the obfuscated focus scaler of androidx.viewpager2 (AndroidX ViewPager2):
 * a(scaleX, scaleY, interpolator) makes one; b(view, hasFocus) grows the view to that scale when
 * it gains focus and back to its size when it loses it.
 */
package androidx.viewpager2.widget;

import android.animation.TimeInterpolator;
import android.view.View;

public final class d_2 {
    private final float scaleX;
    private final float scaleY;
    private final TimeInterpolator interpolator;

    private d_2(float scaleX, float scaleY, TimeInterpolator interpolator) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.interpolator = interpolator;
    }

    public static d_2 a(float scaleX, float scaleY, TimeInterpolator interpolator) {
        return new d_2(scaleX, scaleY, interpolator);
    }

    public void b(View view, boolean hasFocus) {
        view.animate().scaleX(hasFocus ? scaleX : 1f).scaleY(hasFocus ? scaleY : 1f)
                .setInterpolator(interpolator).setDuration(200).start();
    }
}
