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

    public PopupAnimatorListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A cancel has already cleared the flag, and the end that follows it shows nothing.
        if (!fragment.popupPending) {
            return;
        }
        fragment.popupPending = false;
        // The popup is placed at the top-left of rootView, and its content fades in from
        // transparent over 200 ms; a cancelled animation never shows it.
        fragment.popupHolder.window.showAtLocation(fragment.rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
        View content = fragment.popupHolder.window.getContentView();
        if (null != content) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        fragment.popupPending = false;
    }
}
