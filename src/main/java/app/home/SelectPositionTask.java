/*
 * Posted once the second list is filled (mode 0): selects position and records its item view as
 * the page's focused area view, so left from the video grid can return to it.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectPositionTask implements Runnable {
    public final MoviesPageFragment owner;
    public final int position;
    public final int mode;

    public SelectPositionTask(MoviesPageFragment owner, int position, int mode) {
        this.owner = owner;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            RecyclerView.ViewHolder holder = owner.secondListView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                owner.focusedKindView = holder.itemView;
            }
            owner.secondListView.setSelectedPosition(position);
        }
    }
}
