/*
 * Stand-in for the obfuscated base of androidx.leanback.widget.
 * ItemBridgeAdapterShadowOverlayWrapper (AndroidX Leanback): puts each item view in a frame that
 * shows the helper's shadow and dimmer while focus comes and goes.
 */
package androidx.leanback.widget;

import android.view.View;
import android.widget.FrameLayout;

public class s_2 extends r_2.Wrapper {
    private final o0_2 helper;

    public s_2(o0_2 helper) {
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
