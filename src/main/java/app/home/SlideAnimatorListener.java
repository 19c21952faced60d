/*
 * Finishes or aborts the row slide started by RowAnimateConsumer, and either way leaves
 * sideRowsView hidden and both row views at rest.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

public final class SlideAnimatorListener extends AnimatorListenerAdapter {
    public final int index;
    public final HomeFragment fragment;

    public SlideAnimatorListener(HomeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A cancel has already cleared slideAnimator, and the end that follows it changes nothing.
        if (animation != fragment.slideAnimator) {
            return;
        }
        // On a finished slide, the incoming adapter becomes the main one and currentAdapter.
        // selectedIndex moves to this index, so the next slide's direction is judged from it.
        ItemBridgeAdapter newAdapter = (ItemBridgeAdapter) fragment.sideRowsView.getAdapter();
        if (newAdapter != null) {
            fragment.mainRowsView.setAdapter(newAdapter);
            fragment.currentAdapter = newAdapter;
        }
        fragment.sideRowsView.setAdapter(null);
        fragment.mainRowsView.setTranslationX(0);
        fragment.sideRowsView.setTranslationX(0);
        fragment.sideRowsView.setVisibility(View.GONE);
        fragment.selectedIndex = this.index;
        fragment.slideAnimator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // A cancelled slide only resets positions and hides the side view; selectedIndex and the
        // adapters stay as they are.
        fragment.mainRowsView.setTranslationX(0);
        fragment.sideRowsView.setTranslationX(0);
        fragment.sideRowsView.setVisibility(View.GONE);
        fragment.slideAnimator = null;
    }
}
