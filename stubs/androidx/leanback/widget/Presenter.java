/*
 * Stand-in for androidx.leanback.widget.Presenter (AndroidX Leanback): makes an item's view and
 * binds an item to it.
 */
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class Presenter {

    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
