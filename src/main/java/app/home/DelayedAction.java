/*
 * Runnable holding a HomeFragment whose mode picks one UI step. Mode 0 refocuses lastFocusedView,
 * 1 hides the mask views, and 2 focuses the first child of the kind list. Any other value
 * dismisses the menu popup and animates the kind list, separator, content grid and detail panel
 * back to translationY 0 over 300 ms.
 */
package app.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class DelayedAction implements Runnable {

    public final int mode;
    public final HomeFragment owner;

    public DelayedAction(final HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                requestLastFocus();
                break;
            case 1:
                hideMask();
                break;
            case 2:
                focusFirstKind();
                break;
            default:
                restoreLayout();
                break;
        }
    }

    private void requestLastFocus() {
        if (owner.lastFocusedView != null)
            owner.lastFocusedView.requestFocus();
    }

    private void hideMask() {
        owner.maskView.setVisibility(View.GONE);
        owner.maskBackground.setVisibility(View.GONE);
    }

    private void focusFirstKind() {
        // getChildAt returns null while the list has no children, and then nothing is focused.
        View view = owner.kindListView.getChildAt(0);
        if (view != null)
            view.requestFocus();
    }

    private void restoreLayout() {
        HomeFragment owner = this.owner;
        owner.popupHolder.window.dismiss();

        // 各视图的纵向位移以动画复位到 0
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(owner.kindListView, "translationY", owner.kindListView.getTranslationY(), 0f),
                ObjectAnimator.ofFloat(owner.categorySeparator, "translationY", owner.categorySeparator.getTranslationY(), 0f),
                ObjectAnimator.ofFloat(owner.contentGridView, "translationY", owner.contentGridView.getTranslationY(), 0f),
                ObjectAnimator.ofFloat(owner.detailPanel, "translationY", owner.detailPanel.getTranslationY(), 0f)
        );
        animatorSet.setDuration(300);
        // TransitionEndListener is notified when the reset animation ends.
        animatorSet.addListener(new HomeFragment.TransitionEndListener(owner));
        animatorSet.start();
    }
}
