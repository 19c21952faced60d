/*
 * Bridges the home screen's background tasks to HomeFragment, and the kind value picks the role
 * each instance plays. As a Source, subscribe builds either the VOD kind list or the live-channel
 * rows from the fragment and the channel cache, and emits them through its emitter. As a
 * Consumer, accept writes results, loading flags or errors back onto the fragment's adapters and
 * views. openChal and showMessage pass channel clicks and toast text on to the fragment.
 */
package app.home;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;

import com.models.live.datas.Chal;
import com.models.vod.datas.HomeListRow;
import com.utils.AppMain;
import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import java.util.ArrayList;
import java.util.List;

import common.ContentHost;
import app.ui.ScreenUtils;
import functions.Consumer;
import live.ChannelCache;
import peep.tv.cr.R;
import presenters.CardPresenter;
import streams.Emitter;
import streams.Source;
import tasks.Task;

public final class HomeCallback implements ChalListener, ChalClickListener, Source, ContentHost.MessageListener, Consumer {
    public final HomeFragment fragment;
    /**
     * Selects the behaviour. subscribe treats 2 as live rows and any other value as the kind list.
     * accept handles 0, 1, 2 and any other value as an adapter.
     */
    public final int kind;

    public HomeCallback(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void showMessage(String s) {
        // Shows a short toast with the clear-memory tips layout at the bottom, raised by
        // ScreenUtils.dp(30) with no horizontal offset.
        AppMain.showToast(fragment.getContext(), s, R.layout.clear_memory_tips_layout, R.id.clear_memory_tips_text_v, Gravity.BOTTOM, 0, ScreenUtils.dp(30), Toast.LENGTH_SHORT);
    }

    @Override
    public void subscribe(Emitter emitter) {
        switch (kind) {
            default: {
                // If the main adapter already holds rows, it completes without emitting, so the
                // existing list is not rebuilt; completion is skipped once the emitter is
                // disposed.
                if (fragment.mainAdapter.size() > 0) {
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } else {
                    Resources resources = fragment.getResources();
                    List<VodKind> pkinds = null;
                    ChannelCache.load();
                    List<VodKind> kinds = KindHelper.Ins().getPKinds();
                    if (null != kinds && !kinds.isEmpty()) {
                        // Child kinds come only from the first parent kind; with no parent kinds,
                        // pkinds stays null.
                        pkinds = KindHelper.Ins().getCKinds(kinds.get(0).getName());
                    }
                    int size = (null == pkinds ? 0 : pkinds.size());
                    // With no child kinds, the value is emitted as is, null or an empty list, and
                    // no header kinds are added.
                    if (0 == size) {
                        emitter.onNext(pkinds);
                        emitter.onComplete();
                    } else {
                        // Every child kind gets content layout type 3 before the extra kinds are
                        // inserted, so the inserted ones keep their own layout type.
                        for (int i = 0; i < size; i++) {
                            pkinds.get(i).setContentLayoutType(3);
                        }

                        String[] r_ui_names = resources.getStringArray(R.array.home_page_ex_header_kind_ui_name_arr);
                        String[] r_vk_names = resources.getStringArray(R.array.home_page_ex_header_kind_ser_name_arr);
                        String[] r_vk_tids = resources.getStringArray(R.array.home_page_ex_header_kind_type_id_arr);
                        int[] r_vk_lts = new int[]{4};

                        // extra header kinds go in front of the child kinds
                        for (int j = 0, r_size = r_vk_tids.length; j < r_size; j++) {
                            VodKind vk = new VodKind();
                            vk.setName(r_vk_names[j]);
                            vk.setUiName(r_ui_names[j]);
                            vk.setTypeId(r_vk_tids[j]);
                            vk.setStatus(2);
                            vk.setContentLayoutType(r_vk_lts[j]);
                            // Inserting at index j keeps resource order: with header kinds A and B
                            // and child kinds C and D, the list becomes A, B, C, D. The string
                            // arrays are read by the same index, so they must line up entry for
                            // entry.
                            pkinds.add(j, vk);
                        }

                        emitter.onNext(pkinds);
                        emitter.onComplete();
                    }
                }
            }
            break;
            case 2: {
                ArrayObjectAdapter llia = new ArrayObjectAdapter(new CardPresenter(0));

                List<HomeListRow> rows = new ArrayList<>();
                boolean flag = true;
                // Favourite channels are cut into rows of six; with 14 channels, a runs 0, 6, 12
                // and the rows hold 6, 6 and 2.
                List<Chal> list = ChannelCache.groups.get(fragment.getString(R.string.sc_tv));
                if (null != list && !list.isEmpty()) {
                    int max = list.size();
                    for (int a = 0; a < max; ) {
                        int b = a + 6;
                        b = Math.min(b, list.size());
                        List<Chal> sublist = list.subList(a, b);
                        ArrayObjectAdapter adapter = new ArrayObjectAdapter(fragment.itemPresenter);
                        adapter.addAll(0, sublist);
                        // Only the first slice gets the favourite header and favRowPresenter;
                        // later slices are headerless rows on rowPresenter.
                        if (a == 0) {
                            HeaderItem header = new HeaderItem(fragment.getString(R.string.home_live_fav_chal));
                            HomeListRow row = new HomeListRow(header, adapter);
                            row.setPresenter(fragment.favRowPresenter);
                            rows.add(row);
                        } else {
                            HomeListRow row = new HomeListRow(null, adapter);
                            row.setPresenter(fragment.rowPresenter);
                            rows.add(row);
                        }
                        a = b;
                    }
                }

                // All channels are batched six at a time into addChannelRow. flag is true only for
                // the first batch, and a final batch of fewer than six is flushed after the loop.
                if (0 < ChannelCache.channelCount) {
                    List<Chal> allList;
                    List<Chal> ones = null;
                    allList = ChannelCache.groups.get(fragment.getString(R.string.live_all_tv));
                    int size = null == allList ? 0 : allList.size();
                    for (int i = 0; i < size; i++) {
                        if (null == ones) {
                            ones = new ArrayList<>(6);
                        }
                        ones.add(allList.get(i));
                        if (ones.size() == 6) { //每6个放一行
                            fragment.addChannelRow(rows, ones, flag);
                            ones = null;
                            flag = false;
                        }
                    }
                    if (null != ones) {
                        fragment.addChannelRow(rows, ones, flag);
                    }
                }

                int rs = rows.size();
                // Disposal is checked before each row and again before applying, so a cancelled
                // task leaves the fragment untouched and emits nothing.
                for (int i = 0; i < rs; i++) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    llia.add(rows.get(i));
                }


                if (emitter.isDisposed()) {
                    return;
                }
                // The fragment gets the rows before they are emitted, so subscribers receive an
                // adapter already in use.
                fragment.applyRows(llia);
                emitter.onNext(llia);
                emitter.onComplete();
            }
            break;
        }
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                List<Object> list = (List<Object>) o;
                fragment.mainAdapter.clear();
                fragment.mainAdapter.addAll(0, list);

                // DelayedAction is posted to rowsView so it runs after the queued layout. The
                // row-selected callback is then fired by hand for position 0, so the first kind
                // counts as selected.
                fragment.rowsView.post(new DelayedAction(fragment, 2));
                if (null != fragment.rowSelectedListener) {
                    fragment.rowSelectedListener.onRowSelected(fragment.rowsView, fragment.rowsView.findViewHolderForAdapterPosition(0), 0, 0);
                }
            }
            break;
            case 1: {
                Boolean flag = (Boolean) o;
                // Case 1 gets a Boolean. Loading is hidden either way, and only true marks content
                // as loaded and refreshes it.
                if (null != fragment.loadingView) {
                    fragment.loadingHelper.hide();
                    fragment.loadingView.setVisibility(View.GONE);
                }
                if (flag) {
                    fragment.contentLoaded = true;
                    fragment.refreshContent(true);
                }
            }
            break;
            case 2: {
                Throwable err = (Throwable) o;
                err.getMessage();
                // Case 2 gets a Throwable and only hides the loading view; the error is not shown.
                if (null != fragment.loadingView) {
                    fragment.loadingHelper.hide();
                    fragment.loadingView.setVisibility(View.GONE);
                }
            }
            break;
            default: {
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) o;
                // Any other kind gets an ArrayObjectAdapter of rows. It is loaded into the shared
                // bridge adapter, which is then reattached to mainRowsView.
                fragment.currentAdapter.setAdapter(adapter);
                fragment.mainRowsView.setAdapter(fragment.currentAdapter);
            }
            break;
        }
    }

    public void openChal(Chal chal) {
        // Kind 0 plays with false and every other kind with true.
        switch (kind) {
            case 0: {
                fragment.playChannel(chal, false);
            }
            break;
            default: {
                fragment.playChannel(chal, true);
            }
            break;
        }
    }
}
