/*
 * Focus move posted on a page's view so it runs after the view is (re)built. identifier 21: the
 * search page's remembered view (a key, or the result grid) takes focus again; any other value:
 * the search results page's first movie takes focus.
 */
package app.common;

import android.view.View;

import app.home.SearchFragment;
import app.home.SearchResultsFragment;

public final class DeferredAction implements Runnable {
    public final Object target;
    public final int identifier;

    public DeferredAction(Object target, int identifier) {
        this.target = target;
        this.identifier = identifier;
    }

    @Override
    public void run() {
        if (identifier == 21) {
            View view = ((SearchFragment) target).focusedView;
            if (view != null) {
                view.requestFocus();
            }
            return;
        }
        View first = ((SearchResultsFragment) target).contentView.getChildAt(0);
        if (first != null) {
            first.requestFocus();
        }
    }
}
