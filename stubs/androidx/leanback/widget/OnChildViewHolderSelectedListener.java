/*
 * Stand-in for androidx.leanback.widget.OnChildViewHolderSelectedListener (AndroidX Leanback):
 * told by a VerticalGridView when its selected child changes.
 */
package androidx.leanback.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnChildViewHolderSelectedListener {
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
            int subposition) {
    }
}
