/*
 * Stand-in for androidx.leanback.widget.FocusHighlightHelper (AndroidX Leanback), the full names
 * over i_2.
 */
package androidx.leanback.widget;

public class FocusHighlightHelper extends i_2 {
    public static void setupBrowseItemFocusHighlight(ItemBridgeAdapter adapter, int zoomIndex, boolean useDimmer) {
        b(adapter, zoomIndex, useDimmer);
    }
}
