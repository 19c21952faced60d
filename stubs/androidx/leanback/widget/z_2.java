/*
 * Stand-in for the obfuscated base of androidx.leanback.widget.OnChildViewHolderSelectedListener
 * (AndroidX Leanback): told by a VerticalGridView when its selected child changes.
 */
package androidx.leanback.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class z_2 {
    public void a(RecyclerView parent, RecyclerView.b0_2 child, int position, int subposition) {
    }
}
