/*
 * Click handler for a confirm dialog that removes one channel from either favorites or history,
 * chosen by favorite. It drops the channel's name from the stored name list (FAV-LIST or HIS-LIST)
 * and the channel object from the matching ChannelCache group, then reloads the home lists and
 * dismisses the dialog.
 */
package app.home;

import android.app.Dialog;
import android.view.View;

import com.rendara.utils.AppAdapter;
import com.models.live.datas.Chal;
import com.utils.AppMain;

import java.util.ArrayList;

import live.ChannelCache;
import peep.tv.cr.R;

public final class FavoriteHistoryRemover implements View.OnClickListener {
    public final boolean favorite;
    public final Chal item;
    public final Dialog dialog;
    public final HomeFragment owner;

    public FavoriteHistoryRemover(final HomeFragment owner, boolean favorite, Chal item, Dialog dialog) {
        this.owner = owner;
        this.favorite = favorite;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment hf = owner;
        boolean favorite = this.favorite;
        Chal item = this.item;
        Dialog dialog = this.dialog;
        if (favorite) {
            if (item != null) {
                ArrayList<String> fc = (ArrayList<String>) AppAdapter.getInstance().getObj("FAV-LIST");
                // A missing stored list is treated as empty, so the save still writes a list.
                if (fc == null)
                    fc = new ArrayList<>();
                fc.remove(item.getName());
                AppAdapter.getInstance().saveObj("FAV-LIST", fc);
                ArrayList<Chal> values = ChannelCache.groups.get(AppMain.ctx().getString(R.string.sc_tv));
                if (values == null)
                    values = new ArrayList<>();
                values.remove(item);
                // The group is put back even when it was absent, so afterwards the key always maps
                // to a list.
                ChannelCache.groups.put(AppMain.ctx().getString(R.string.sc_tv), values);
            }
        } else {
            if (item != null) {
                ArrayList<String> hc = (ArrayList<String>) AppAdapter.getInstance().getObj("HIS-LIST");
                if (hc == null)
                    hc = new ArrayList<>();
                hc.remove(item.getName());
                AppAdapter.getInstance().saveObj("HIS-LIST", hc);
                ArrayList<Chal> values = ChannelCache.groups.get(AppMain.ctx().getString(R.string.hist_tv));
                if (values == null)
                    values = new ArrayList<>();
                values.remove(item);
                ChannelCache.groups.put(AppMain.ctx().getString(R.string.hist_tv), values);
            }
        }
        // The reload and dismissal run even when item is null and nothing was removed.
        hf.reloadLists();
        dialog.dismiss();
    }
}
