/*
 * Shows the HomeFragment popup window once its lead-in animation ends, and clears the pending flag
 * however the animation stops.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;

public final class PopupAnimatorListener extends AnimatorListenerAdapter {
    public final HomeFragment fragment;

    public PopupAnimatorListener(HomeFragment hf) {
        fragment = hf;
    }

    @Override
    public final void onAnimationEnd(Animator ainmator) {
        // A cancel has already cleared the flag, and the end that follows it shows nothing.
        if (!fragment.popupPending) {
            return;
        }
        fragment.popupPending = false;
        // The popup is placed at the top-left of rootView, and its content fades in from
        // transparent over 200 ms; a cancelled animation never shows it.
        fragment.popupHolder.window.showAtLocation(fragment.rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
        View conentV = fragment.popupHolder.window.getContentView();
        if (null != conentV) {
            conentV.setAlpha(0f);
            conentV.animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public final void onAnimationCancel(Animator ainmator) {
        fragment.popupPending = false;
    }
}
