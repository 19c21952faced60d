/*
 * Screen measures: density-independent pixels to the screen's pixels.
 */
package app.ui;

import com.utils.AppMain;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** dp converted to whole pixels for the app's display density. */
    public static int dp(float dp) {
        return Math.round(dp * AppMain.ctx().getResources().getDisplayMetrics().density);
    }
}
