/*
 * Loads home content for a selected kind row, but only when that row is still pendingPosition,
 * still selected in kindListView, and at least 140 ms have passed since lastSelectTime, so a row
 * passed over quickly is skipped. Layout type 4 shows channel groups. Other kinds start a
 * KindRowsSubscriber load: mode 0 with RowAnimateConsumer when the grid has an adapter and
 * loadedPosition is another row, otherwise mode 1 with HomeCallback after clearing the grid.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vod.db.datas.VodKind;

import java.util.concurrent.TimeUnit;

import live.ChannelCache;

public final class KindSelectTask implements Runnable {

    public final HomeFragment owner;

    public final int position;
    public final boolean force;

    public final RecyclerView.ViewHolder holder;

    public KindSelectTask(final HomeFragment owner, int position, RecyclerView.ViewHolder holder, boolean force) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.force = force;
    }

    @Override
    public final void run() {
        HomeFragment owner = this.owner;
        int pos = position, alp = 140;
        RecyclerView.ViewHolder h = holder;
        boolean f = force;
        long ct = System.currentTimeMillis();
        // 仅当该位置仍被选中且距上次选择已超过 140ms 时才加载
        if ((owner.pendingPosition == pos) && ((ct - owner.lastSelectTime) >= alp) && (owner.kindListView.getSelectedPosition() == pos)) {
            HomeFragment.RowState rowState = owner.rowState;
            // The same holder without force returns without reloading the row.
            if (rowState.holder == h && !f) {
                int sLast = rowState.owner.viewState;
                return;
            }
            rowState.pending = false;
            rowState.holder = (androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) h;
            HomeFragment home = rowState.owner;
            VodKind kind0 = (VodKind) home.kindAdapter.get(pos);
            int type = kind0.getContentLayoutType();
            if (4 == type) {
                home.resetContent();
                home.detailPanel.setVisibility(View.GONE);
                home.detailSubPanel.setVisibility(View.GONE);
                home.setContentState(0);
                home.contentGridView.setAdapter(null);
                // Channels are shown only when ChannelCache.groups has entries.
                if (ChannelCache.groups != null && !ChannelCache.groups.isEmpty())
                    home.showChannels(true, pos);
            } else {
                HomeFragment hm = rowState.owner;
                VodKind kind = (VodKind) hm.kindAdapter.get(pos);
                hm.resetContent();
                if (hm.contentGridView.getAdapter() != null && hm.loadedPosition != pos) {
                    tasks.Task loadTask = new tasks.Task<>(new KindRowsSubscriber(hm, kind, 0)).delay(50L, TimeUnit.MILLISECONDS).subscribeOn(schedulers.BackgroundSchedulers.io).observeOn(mainthread.MainThreadScheduler.get());
                    observer.CallbackObserver loadObserver = new observer.CallbackObserver<>(new RowAnimateConsumer(hm, pos), functions.Callbacks.MISSING_ERROR_HANDLER, functions.Callbacks.EMPTY_ACTION);
                    loadTask.subscribeWith(loadObserver);
                    // The observer is kept in kindLoadObserver so the fragment holds a handle to
                    // the running load.
                    hm.kindLoadObserver = loadObserver;
                } else {
                    // loadedPosition is updated only on this branch, which is the one that resets
                    // the grid adapter.
                    hm.loadedPosition = pos;
                    hm.resetContent();
                    hm.contentGridView.setAdapter(null);
                    tasks.Task loadTask = new tasks.Task<>(new KindRowsSubscriber(hm, kind, 1)).delay(50L, TimeUnit.MILLISECONDS).subscribeOn(schedulers.BackgroundSchedulers.io).observeOn(mainthread.MainThreadScheduler.get());
                    observer.CallbackObserver loadObserver = new observer.CallbackObserver<>(new HomeCallback(hm, 0x03), functions.Callbacks.MISSING_ERROR_HANDLER, functions.Callbacks.EMPTY_ACTION);
                    loadTask.subscribeWith(loadObserver);
                    hm.kindLoadObserver = loadObserver;
                }
            }
        }
    }
}
