/*
 * Stand-in for androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper (AndroidX
 * Leanback): puts each item view in a frame that shows the helper's shadow and dimmer while focus
 * comes and goes.
 */
package androidx.leanback.widget;

import android.view.View;
import android.widget.FrameLayout;

public class ItemBridgeAdapterShadowOverlayWrapper extends ItemBridgeAdapter.Wrapper {
    private final ShadowOverlayHelper helper;

    public ItemBridgeAdapterShadowOverlayWrapper(ShadowOverlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public View createWrapper(View root) {
        return new FrameLayout(root.getContext());
    }

    @Override
    public void wrap(View wrapper, View wrapped) {
        ((FrameLayout) wrapper).addView(wrapped);
        View.OnFocusChangeListener own = wrapped.getOnFocusChangeListener();
        helper.onFocus(wrapper, false);
        wrapped.setOnFocusChangeListener((v, hasFocus) -> {
            helper.onFocus(wrapper, hasFocus);
            if (own != null) {
                own.onFocusChange(v, hasFocus);
            }
        });
    }
}
