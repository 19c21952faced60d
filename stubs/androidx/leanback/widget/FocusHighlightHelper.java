/*
 * Stand-in for androidx.leanback.widget.FocusHighlightHelper (AndroidX Leanback): makes an
 * adapter's item views grow while focused.
 */
package androidx.leanback.widget;

public class FocusHighlightHelper {
    /** Scale by zoom index: 0 none, 1 small, 2 medium, 3 large, 4 x-small. */
    private static final float[] ZOOMS = {1f, 1.1f, 1.14f, 1.18f, 1.06f};

    public static void setupBrowseItemFocusHighlight(ItemBridgeAdapter adapter, int zoomIndex, boolean useDimmer) {
        adapter.focusZoom = zoomIndex >= 0 && zoomIndex < ZOOMS.length ? ZOOMS[zoomIndex] : 1f;
    }
}
