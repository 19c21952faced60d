/*
 * Stand-in for androidx.leanback.widget.ShadowOverlayHelper (AndroidX Leanback): what goes around
 * a grid's item views, made by its Builder: the shadow type (none, static drawn behind the item,
 * or dynamic by elevation), a dimmer overlay and rounded corners.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ShadowOverlayHelper {
    public static final int SHADOW_NONE = 1;
    public static final int SHADOW_STATIC = 2;
    public static final int SHADOW_DYNAMIC = 3;

    public static class Options {
        public static final Options DEFAULT = new Options();
    }

    public static class Builder {
        private boolean needsOverlay;
        private boolean needsRoundedCorner;
        private boolean needsShadow;
        private boolean preferZOrder;
        private boolean keepForegroundDrawable;

        public Builder needsOverlay(boolean needsOverlay) {
            this.needsOverlay = needsOverlay;
            return this;
        }

        public Builder needsRoundedCorner(boolean needsRoundedCorner) {
            this.needsRoundedCorner = needsRoundedCorner;
            return this;
        }

        public Builder needsShadow(boolean needsShadow) {
            this.needsShadow = needsShadow;
            return this;
        }

        public Builder preferZOrder(boolean preferZOrder) {
            this.preferZOrder = preferZOrder;
            return this;
        }

        /** Keep the item's own foreground (the overlay then wraps it regardless). */
        public Builder keepForegroundDrawable(boolean keepForegroundDrawable) {
            this.keepForegroundDrawable = keepForegroundDrawable;
            return this;
        }

        public Builder options(Options options) {
            return this;
        }

        public ShadowOverlayHelper build(Context context) {
            return new ShadowOverlayHelper(this);
        }
    }

    private final int shadowType;
    private final boolean needsOverlay;
    private final boolean needsWrapper;

    ShadowOverlayHelper(Builder builder) {
        shadowType = !builder.needsShadow ? SHADOW_NONE : builder.preferZOrder ? SHADOW_DYNAMIC : SHADOW_STATIC;
        needsOverlay = builder.needsOverlay;
        needsWrapper = builder.keepForegroundDrawable || shadowType == SHADOW_STATIC || needsOverlay;
    }

    public int getShadowType() {
        return shadowType;
    }

    /** A static shadow draws outside its item, so the grid may not clip its children. */
    public void prepareParentForShadow(ViewGroup grid) {
        if (shadowType == SHADOW_STATIC) {
            grid.setClipChildren(false);
        }
    }

    /** Whether item views get a wrapper at all. */
    public boolean needsWrapper() {
        return needsWrapper;
    }

    void onFocus(View wrapper, boolean focused) {
        if (shadowType == SHADOW_DYNAMIC) {
            wrapper.setElevation(focused ? 8f : 0f);
        }
        if (needsOverlay) {
            wrapper.setAlpha(focused ? 1f : 0.7f);
        }
    }
}
