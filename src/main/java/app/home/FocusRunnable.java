/*
 * Moves focus within the search-filter holder's fragment when run: kind 0 picks filterLayout, 1
 * picks secondListView, and any other value picks searchLayout.
 */
package app.home;

public final class FocusRunnable implements Runnable {
    public final MoviesPageFragment.SearchFilterKeyListener holder;
    public final int kind;

    public FocusRunnable(MoviesPageFragment.SearchFilterKeyListener fragment, int kind) {
        this.kind = kind;
        this.holder = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                holder.fragment.filterLayout.requestFocus();
                break;
            case 1:
                holder.fragment.secondListView.requestFocus();
                break;
            default:
                holder.fragment.searchLayout.requestFocus();
                break;
        }
    }
}
