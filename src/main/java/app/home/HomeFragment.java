/*
 * The app's first page. A list of kinds runs across the top (the server's child kinds of its first
 * kind, after the live kind from resources); selecting one waits 150 ms and lets KindSelectTask
 * load its rows, which slide in over the previous kind's rows. The live kind shows the favourite
 * and all-channel rows from ChannelCache. MENU raises the page and shows the menu popup; a long
 * click on a favourite channel asks whether to remove it, on another channel whether to add it to
 * the favourites. A cache-update broadcast refreshes the content.
 */
package app.home;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.models.vod.base.BaseActivity;
import search.SearchLauncher;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScreenUtils;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.live.LivePage;
import com.models.live.datas.Chal;
import com.models.vod.datas.HomeListRow;
import com.rendara.utils.AppAdapter;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import common.ScanParams;
import data.VodDataManager;
import fragments.BaseFragment;
import functions.Callbacks;
import live.ChannelCache;
import mainthread.MainThreadScheduler;
import observer.CallbackObserver;
import peep.tv.cr.R;
import presenters.CardPresenter;
import scan.ScanSource;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public class HomeFragment extends BaseFragment {
    /** How long a kind must stay selected before its rows load (KindSelectTask wants 140 ms). */
    public static final long SELECT_DELAY = 150L;
    /** Movies per kind on the home, six to a row. */
    public static final int KIND_MOVIES = 24;

    // The kind list is also the view the callers read the kind selection from as rowsView, and
    // kindAdapter is also mainAdapter; the main rows view is also the content grid.
    public VerticalGridView kindListView, rowsView;
    public ArrayObjectAdapter kindAdapter, mainAdapter;
    public VerticalGridView mainRowsView, contentGridView, sideRowsView;
    public ItemBridgeAdapter currentAdapter;
    /** The rows last built for the content (a kind's movies or the channels). */
    public ArrayObjectAdapter rowsAdapter;
    public CardPresenter itemPresenter, channelPresenter, rowPresenter, favRowPresenter;
    public RowSelectedListener rowSelectedListener;
    public RowState rowState;
    public int pendingPosition = -1, loadedPosition = -1, selectedIndex, viewState;
    public long lastSelectTime;
    public volatile VodKind selectedKind;
    public CallbackObserver kindLoadObserver, kindsObserver, channelsObserver;
    public AnimatorSet slideAnimator;
    public boolean contentLoaded;
    public View detailPanel, detailSubPanel, categorySeparator, maskView, maskBackground, lastFocusedView;
    public PopupHolder popupHolder;
    public boolean popupPending;
    public LVCircularRing loadingView;
    public LoadingHelper loadingHelper;
    public CacheUpdateReceiver cacheReceiver;
    public View.OnKeyListener menuKeys;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept, so coming back to the page shows what it showed.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_page_layout, container, false);
            kindListView = rowsView = rootView.findViewById(R.id.home_page_kind_list_v);
            mainRowsView = contentGridView = rootView.findViewById(R.id.home_page_rows_main_v);
            sideRowsView = rootView.findViewById(R.id.home_page_rows_side_v);
            categorySeparator = rootView.findViewById(R.id.home_page_separator_v);
            detailPanel = rootView.findViewById(R.id.home_page_detail_v);
            detailSubPanel = rootView.findViewById(R.id.home_page_detail_sub_v);
            maskView = rootView.findViewById(R.id.home_page_mask_v);
            maskBackground = rootView.findViewById(R.id.home_page_mask_bg_v);
            loadingView = rootView.findViewById(R.id.home_page_loading_v);
            loadingHelper = new LoadingHelper(loadingView);

            menuKeys = (v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    showMenu();
                    return true;
                }
                return false;
            };
            CardPresenter kindPresenter = new CardPresenter(2);
            kindPresenter.keyListener = menuKeys;
            kindAdapter = mainAdapter = new ArrayObjectAdapter(kindPresenter);
            kindListView.setNumColumns(8);
            kindListView.setAdapter(new ItemBridgeAdapter(kindAdapter));
            rowSelectedListener = new RowSelectedListener(this);
            kindListView.addOnChildViewHolderSelectedListener(rowSelectedListener);

            // Favourite channels play as they are; channels from the full list also go to history.
            itemPresenter = new CardPresenter(2);
            itemPresenter.clickListener = v -> new HomeCallback(this, 0).openChal((Chal) v.getTag());
            itemPresenter.longClickListener = v -> {
                confirmRemove((Chal) v.getTag(), true);
                return true;
            };
            itemPresenter.keyListener = menuKeys;
            channelPresenter = new CardPresenter(2);
            channelPresenter.clickListener = v -> new HomeCallback(this, 1).openChal((Chal) v.getTag());
            channelPresenter.longClickListener = v -> {
                Chal chal = (Chal) v.getTag();
                Dialog dialog = confirm(getString(R.string.h3_add_fav_fmt, chal.getName()));
                dialog.findViewById(R.id.h3_confirm_ok_v).setOnClickListener(ok -> {
                    putFirst("FAV-LIST", R.string.sc_tv, chal);
                    reloadLists();
                    dialog.dismiss();
                });
                return true;
            };
            channelPresenter.keyListener = menuKeys;
            rowPresenter = new CardPresenter(0);
            favRowPresenter = new CardPresenter(1);
            currentAdapter = new ItemBridgeAdapter();
            rowState = new RowState(this);
            popupHolder = new PopupHolder(this, inflater);

            cacheReceiver = new CacheUpdateReceiver(this);
            getContext().getApplicationContext().registerReceiver(cacheReceiver,
                    new IntentFilter("action.op.home.cache.updated"), Context.RECEIVER_NOT_EXPORTED);
            loadKinds();
        }
        return rootView;
    }

    /** Loads the kinds into the kind list; when done, the content counts as loaded. */
    public void loadKinds() {
        loadingHelper.show();
        kindsObserver = new CallbackObserver<>(new HomeCallback(this, 0), new HomeCallback(this, 2),
                () -> new HomeCallback(this, 1).accept(kindAdapter.size() > 0));
        new Task<>(new HomeCallback(this, 0)).subscribeOn(BackgroundSchedulers.io)
                .observeOn(MainThreadScheduler.get()).subscribeWith(kindsObserver);
    }

    /** The rows the loaders built become the page's content rows. */
    public void applyRows(ArrayObjectAdapter rows) {
        rowsAdapter = rows;
    }

    /** Adds the movies of kind, six to a row, the first row headed by the kind's name. */
    public void addKindRows(VodKind kind, List<HomeListRow> rows) {
        ScanParams p = new ScanParams();
        p.pageTag = "home";
        p.pageSize = KIND_MOVIES;
        p.cacheEnabled = true;
        kind.restoreGroupParamsToCfg(p);
        p.putParam(kind.getJsonFieldName(), kind.getJsonFieldValue());
        List<VodMovie> movies = VodDataManager.getInstance().fetch(ScanSource.current(), p, 1, () -> false);
        CardPresenter moviePresenter = new CardPresenter(3);
        moviePresenter.keyListener = menuKeys;
        moviePresenter.clickListener = v -> ((com.models.vod.base.BaseActivity) getActivity()).changeFragmentAnim(new MovieDetailsFragment((VodMovie) v.getTag()));
        for (int a = 0; a < movies.size(); a += 6) {
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(moviePresenter);
            adapter.addAll(0, movies.subList(a, Math.min(a + 6, movies.size())));
            HomeListRow row = new HomeListRow(a == 0 ? new HeaderItem(kind.getUiName()) : null, adapter);
            row.setPresenter(rowPresenter);
            rows.add(row);
        }
    }

    /** Adds one row of up to six channels from the full list; the first one gets the header. */
    public void addChannelRow(List<HomeListRow> rows, List<Chal> ones, boolean first) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(channelPresenter);
        adapter.addAll(0, ones);
        HomeListRow row = new HomeListRow(first ? new HeaderItem(getString(R.string.live_all_tv)) : null, adapter);
        row.setPresenter(rowPresenter);
        rows.add(row);
    }

    /** Stops the load of the kind selected before. */
    public void resetContent() {
        if (null != kindLoadObserver) {
            kindLoadObserver.cancel();
            kindLoadObserver = null;
        }
    }

    /** 0 while channels are shown. */
    public void setContentState(int state) {
        viewState = state;
    }

    /** Loads the selected kind's content again; force reloads it even when it is shown. */
    public void refreshContent(boolean force) {
        if (!contentLoaded || kindAdapter.size() == 0 || rowState.pending) {
            return;
        }
        int pos = kindListView.getSelectedPosition();
        pendingPosition = pos;
        kindListView.postDelayed(new KindSelectTask(this, pos, kindListView.findViewHolderForAdapterPosition(pos), force), SELECT_DELAY);
    }

    /** Builds the channel rows in the background and shows them. */
    public void showChannels(boolean show, int position) {
        if (null != channelsObserver) {
            channelsObserver.cancel();
        }
        if (!show) {
            return;
        }
        loadedPosition = position;
        loadingHelper.show();
        channelsObserver = new CallbackObserver<>(new HomeCallback(this, 3), new HomeCallback(this, 2),
                () -> loadingHelper.hide());
        new Task<>(new HomeCallback(this, 2)).subscribeOn(BackgroundSchedulers.io)
                .observeOn(MainThreadScheduler.get()).subscribeWith(channelsObserver);
    }

    /** Shows the favourite and history lists again when the live kind is shown. */
    public void reloadLists() {
        int pos = kindListView.getSelectedPosition();
        if (pos < kindAdapter.size() && ((VodKind) kindAdapter.get(pos)).getContentLayoutType() == 4) {
            showChannels(true, pos);
        }
    }

    /** Plays chal; a channel picked from the full list is also put first in the history. */
    public void playChannel(Chal chal, boolean addHistory) {
        if (addHistory) {
            putFirst("HIS-LIST", R.string.hist_tv, chal);
        }
        LivePage.start(getContext(), chal);
    }

    /** Puts chal first in the name list stored under key and in the cached group named group. */
    public void putFirst(String key, int group, Chal chal) {
        ArrayList<String> names = (ArrayList<String>) AppAdapter.getInstance().getObj(key);
        if (names == null) {
            names = new ArrayList<>();
        }
        names.remove(chal.getName());
        names.add(0, chal.getName());
        AppAdapter.getInstance().saveObj(key, names);
        ArrayList<Chal> channels = ChannelCache.groups.get(getString(group));
        if (channels == null) {
            channels = new ArrayList<>();
        }
        channels.remove(chal);
        channels.add(0, chal);
        ChannelCache.groups.put(getString(group), channels);
    }

    /** Asks whether chal should leave the favourites (or the history). */
    public Dialog confirmRemove(Chal chal, boolean favorite) {
        Dialog dialog = confirm(getString(favorite ? R.string.h3_remove_fav_fmt : R.string.h3_remove_hist_fmt, chal.getName()));
        dialog.findViewById(R.id.h3_confirm_ok_v).setOnClickListener(new FavoriteHistoryRemover(this, favorite, chal, dialog));
        return dialog;
    }

    /** Shows the confirm dialog with message; cancel closes it, the caller sets what OK does. */
    public Dialog confirm(String message) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.h3_confirm_dialog_layout);
        ((TextView) dialog.findViewById(R.id.h3_confirm_message_v)).setText(message);
        dialog.findViewById(R.id.h3_confirm_cancel_v).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /** Raises the page and, once it is up, shows the menu popup over a mask. */
    public void showMenu() {
        if (popupPending || popupHolder.window.isShowing()) {
            return;
        }
        lastFocusedView = rootView.findFocus();
        maskBackground.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        float up = -ScreenUtils.dp(80);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(kindListView, "translationY", 0f, up),
                ObjectAnimator.ofFloat(categorySeparator, "translationY", 0f, up),
                ObjectAnimator.ofFloat(contentGridView, "translationY", 0f, up),
                ObjectAnimator.ofFloat(detailPanel, "translationY", 0f, up));
        set.setDuration(300);
        popupPending = true;
        set.addListener(new PopupAnimatorListener(this));
        set.start();
    }

    @Override
    public void release() {
        if (null != cacheReceiver) {
            getContext().getApplicationContext().unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        resetContent();
        if (null != kindsObserver) {
            kindsObserver.cancel();
        }
        if (null != channelsObserver) {
            channelsObserver.cancel();
        }
        if (null != slideAnimator) {
            slideAnimator.cancel();
        }
        if (null != popupHolder) {
            popupHolder.window.dismiss();
        }
    }

    /** Waits for the selection to settle on a kind, then lets KindSelectTask load it. */
    public static final class RowSelectedListener extends OnChildViewHolderSelectedListener {
        public final HomeFragment owner;

        public RowSelectedListener(HomeFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                int subposition) {
            onRowSelected(parent, child, position, subposition);
        }

        public void onRowSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            owner.pendingPosition = position;
            owner.lastSelectTime = System.currentTimeMillis();
            owner.rowState.pending = true;
            parent.postDelayed(new KindSelectTask(owner, position, child, false), SELECT_DELAY);
        }
    }

    /** The kind whose content is shown (its holder) and whether a selection waits to load. */
    public static final class RowState {
        public final HomeFragment owner;
        public androidx.leanback.widget.ItemBridgeAdapter.ViewHolder holder;
        public boolean pending;

        public RowState(HomeFragment owner) {
            this.owner = owner;
        }
    }

    /** The menu popup; MENU or back in it puts the page back down. */
    public static final class PopupHolder {
        public final PopupWindow window;

        public PopupHolder(HomeFragment owner, LayoutInflater inflater) {
            View content = inflater.inflate(R.layout.h3_home_menu_layout, null);
            window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            content.setFocusable(true);
            int[] ids = {R.id.h3_menu_search_v, R.id.h3_menu_personal_v, R.id.h3_menu_tabs_v, R.id.h3_menu_login_v};
            for (int id : ids) {
                content.findViewById(id).setOnClickListener(v -> {
                    window.dismiss();
                    BaseActivity activity = (BaseActivity) owner.getActivity();
                    if (id == R.id.h3_menu_search_v) {
                        SearchLauncher.launch(activity);
                    } else {
                        activity.changeFragmentAnim(id == R.id.h3_menu_personal_v ? new PersonalCenterFragment()
                                : id == R.id.h3_menu_tabs_v ? new TabsFragment() : new LoginFragment());
                    }
                });
            }
            content.setOnKeyListener((v, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    owner.rootView.post(new DelayedAction(owner, 3));
                    return true;
                }
                return false;
            });
        }
    }

    /** Ends the page's return to rest: the mask goes and the focus goes back where it was. */
    public static final class TransitionEndListener extends AnimatorListenerAdapter {
        public final HomeFragment owner;

        public TransitionEndListener(HomeFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            owner.rootView.post(new DelayedAction(owner, 1));
            owner.rootView.post(new DelayedAction(owner, 0));
        }
    }

    /** Shows and hides the loading ring. */
    public static final class LoadingHelper {
        public final LVCircularRing ring;

        public LoadingHelper(LVCircularRing ring) {
            this.ring = ring;
        }

        public void show() {
            ring.setVisibility(View.VISIBLE);
            ring.startAnim();
        }

        public void hide() {
            ring.stopAnim();
        }
    }
}
