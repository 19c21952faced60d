/*
 * Slides newly loaded rows into view. sideRowsView enters from one screen width away while
 * mainRowsView leaves the other way, and SlideAnimatorListener completes the swap.
 */
package app.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import functions.Consumer;

public final class RowAnimateConsumer implements Consumer {
    public final int index;
    public final HomeFragment fragment;

    public RowAnimateConsumer(HomeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void accept(Object o) {
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) o;
        // Results for a row the user has since left are ignored, so only the current selection
        // animates.
        if (fragment.rowsView.getSelectedPosition() == this.index) {
            final boolean slideLeft = this.index > fragment.selectedIndex;

            if (fragment.slideAnimator != null && fragment.slideAnimator.isRunning()) {
                // Cancelling an unfinished slide lets its listener reset translations and clear
                // slideAnimator before the new slide is built.
                fragment.slideAnimator.cancel();
            }

            ItemBridgeAdapter rowsAdapter = new ItemBridgeAdapter(adapter);
            fragment.sideRowsView.setAdapter(rowsAdapter);

            int viewWidth = fragment.rootView.getWidth();
            // Direction follows the move: going from index 1 to 3 on a 1920-pixel root gives
            // startX 1920 and endX -1920. The new rows enter from the right while the old ones
            // leave to the left.
            float startX = slideLeft ? viewWidth : -viewWidth;
            float endX = slideLeft ? -viewWidth : viewWidth;

            fragment.sideRowsView.setTranslationX(startX);
            fragment.sideRowsView.setVisibility(View.VISIBLE);

            ObjectAnimator mainExit = ObjectAnimator.ofFloat(fragment.mainRowsView, "translationX", 0f, endX);
            ObjectAnimator sideEnter = ObjectAnimator.ofFloat(fragment.sideRowsView, "translationX", startX, 0f);

            fragment.slideAnimator = new AnimatorSet();
            fragment.slideAnimator.playTogether(mainExit, sideEnter);
            fragment.slideAnimator.setDuration(600);
            fragment.slideAnimator.setInterpolator(new DecelerateInterpolator());

            fragment.slideAnimator.addListener(new SlideAnimatorListener(fragment, this.index));

            fragment.slideAnimator.start();
        }
    }
}
