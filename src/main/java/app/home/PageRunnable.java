/*
 * Posted by the movies page when its view is shown again: mode 1 gives focus back to the view
 * clicked before the page was left.
 */
package app.home;

public final class PageRunnable implements Runnable {
    public final MoviesPageFragment owner;
    public final int mode;

    public PageRunnable(MoviesPageFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            owner.lastFocusedView.requestFocus();
        }
    }
}
