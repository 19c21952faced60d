/*
 * Stand-in for androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper (AndroidX Leanback),
 * the full names over s_2.
 */
package androidx.leanback.widget;

public class ItemBridgeAdapterShadowOverlayWrapper extends s_2 {
    public ItemBridgeAdapterShadowOverlayWrapper(ShadowOverlayHelper helper) {
        super(helper);
    }
}
