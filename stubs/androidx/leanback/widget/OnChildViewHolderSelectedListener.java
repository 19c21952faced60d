/*
 * Stand-in for androidx.leanback.widget.OnChildViewHolderSelectedListener (AndroidX Leanback), the
 * full names over z_2.
 */
package androidx.leanback.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnChildViewHolderSelectedListener extends z_2 {
    @Override
    public final void a(RecyclerView parent, RecyclerView.b0_2 child, int position, int subposition) {
        a(parent, (RecyclerView.ViewHolder) child, position, subposition);
    }

    public void a(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }
}
