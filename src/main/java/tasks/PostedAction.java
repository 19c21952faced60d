/*
 * Focus moves the movies page posts: 18 focuses a menu row's grid (its chosen kind), any other
 * mode focuses the area view last focused before the video grid.
 */
package tasks;

import app.home.MoviesPageFragment;

import presenter.MenuRowPresenter;

public final class PostedAction implements Runnable {
    public final Object target;
    public final int mode;

    public PostedAction(MenuRowPresenter.ViewHolder holder, int mode) {
        this.target = holder;
        this.mode = mode;
    }

    public PostedAction(MoviesPageFragment.MovieItemListener listener, int mode) {
        this.target = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 18) {
            ((MenuRowPresenter.ViewHolder) target).contentView.requestFocus();
        } else {
            ((MoviesPageFragment.MovieItemListener) target).fragment.focusedKindView.requestFocus();
        }
    }
}
