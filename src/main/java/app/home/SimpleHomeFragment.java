/*
 * The simple home page: a grid of kinds (live, the first kinds, play records, then the other
 * kinds) built by KindLoader and installed by TaskCallback, the device's MAC from MacSubscriber,
 * and the logo and first focus set by DelayedTask. Choosing a kind opens its page: live plays the
 * first cached channel, play records opens the history, any other kind its movies page.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import app.presenters.KindPresenter;
import com.models.live.LivePage;
import com.models.live.datas.Chal;
import com.models.vod.base.BaseActivity;
import com.vod.db.datas.VodKind;

import java.util.List;

import dispose.DisposeHelper;
import fragments.BaseFragment;
import functions.Callbacks;
import live.ChannelCache;
import mainthread.MainThreadScheduler;
import observer.CallbackObserver;
import peep.tv.cr.R;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public class SimpleHomeFragment extends BaseFragment {
    /** Columns of the kind grid: the slots of the top row and of each row below it. */
    public final int topRow = 4, moreRow = 4;
    public KindPresenter topKindPresenter, moreKindPresenter;
    public boolean kindsLoaded;
    public ItemBridgeAdapter kindAdapter;
    public VerticalGridView kindGrid;
    public TextView macText;
    public ImageView logoView;
    public View focusView;
    public CallbackObserver kindTask, macTask;

    /** Adds a row of kinds to vodKinds, then blank kinds up to the row's end, so the next row starts on a new line. */
    public static void addKindRow(SimpleHomeFragment owner, List row, int columns, KindPresenter presenter, List vodKinds) {
        vodKinds.addAll(row);
        for (int i = row.size() % columns; i > 0 && i < columns; i++) {
            VodKind blank = new VodKind();
            blank.setPresenter(presenter);
            vodKinds.add(blank);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topKindPresenter = new KindPresenter(0);
        moreKindPresenter = new KindPresenter(1);
        kindAdapter = new ItemBridgeAdapter() {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                VodKind kind = (VodKind) holder.getItem();
                holder.itemView.setOnClickListener(v -> openKind(kind));
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.simple_home_page_layout, container, false);
            logoView = rootView.findViewById(R.id.simple_home_page_logo_v);
            macText = rootView.findViewById(R.id.simple_home_page_mac_v);
            kindGrid = rootView.findViewById(R.id.simple_home_page_kind_grid);
            kindGrid.setNumColumns(topRow);
            int spacing = (int) getResources().getDimension(R.dimen.simple_home_kind_spacing);
            kindGrid.setVerticalSpacing(spacing);
            kindGrid.setHorizontalSpacing(spacing);
            focusView = kindGrid;
        }
        loadKinds();
        logoView.post(new DelayedTask(this, 0));
        focusView.post(new DelayedTask(this, 1));
        return rootView;
    }

    /** Starts the kind and MAC loads; each is a no-op once its view is filled. */
    public void loadKinds() {
        cancelTasks();
        kindTask = new CallbackObserver<>(new TaskCallback(this, 0), Callbacks.MISSING_ERROR_HANDLER, Callbacks.EMPTY_ACTION);
        new Task<>(new KindLoader(this)).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribeWith(kindTask);
        macTask = new CallbackObserver<>(new KindLoader(this), Callbacks.MISSING_ERROR_HANDLER, Callbacks.EMPTY_ACTION);
        new Task<>(new MacSubscriber(this)).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribeWith(macTask);
    }

    public void openKind(VodKind kind) {
        if (getString(R.string.home_kind_tag_live).equals(kind.getTypeId())) {
            for (List<Chal> channels : ChannelCache.groups.values()) {
                if (!channels.isEmpty()) {
                    LivePage.start(getContext(), channels.get(0));
                    return;
                }
            }
        } else if (getString(R.string.home_kind_tag_playback).equals(kind.getTypeId())) {
            ((BaseActivity) getActivity()).changeFragmentAnim(RecordFragment.historyFragment());
        } else {
            ((BaseActivity) getActivity()).changeFragmentAnim(new MoviesPageFragment(kind, null));
        }
    }

    @Override
    public void cancelTasks() {
        if (null != kindTask) {
            DisposeHelper.dispose(kindTask);
            kindTask = null;
        }
        if (null != macTask) {
            DisposeHelper.dispose(macTask);
            macTask = null;
        }
    }
}
