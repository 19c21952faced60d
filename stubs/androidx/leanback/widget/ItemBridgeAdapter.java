/*
 * Stand-in for androidx.leanback.widget.ItemBridgeAdapter (AndroidX Leanback), the full names over
 * r_2.
 */
package androidx.leanback.widget;

import android.view.View;

public class ItemBridgeAdapter extends r_2 {

    public static class ViewHolder extends r_2.c_2 {
        public ViewHolder(Presenter presenter, View itemView, Presenter.ViewHolder holder) {
            super(presenter, itemView, holder);
        }
    }

    public ItemBridgeAdapter() {
    }

    public ItemBridgeAdapter(a_2 adapter) {
        super(adapter);
    }
}
