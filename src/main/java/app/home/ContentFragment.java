/*
 * One tab's content on the tabs page: a grid of the movies of the tab's kind, loaded from the VOD
 * server when the view is made. The tabs page shows its loading and failure views for it. DPAD down
 * on an item comes here through ContentKeyListener: focus moves to the item one row below, or to
 * the last item when the row below is shorter; on the last row it stays.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.widgets.ItemAdapter;

import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import java.util.List;
import java.util.Map;

import common.ScanParams;
import data.VodDataManager;
import dispose.DisposeHelper;
import fragments.BaseFragment;
import functions.Callbacks;
import mainthread.MainThreadScheduler;
import observer.CallbackObserver;
import peep.tv.cr.R;
import scan.ScanSource;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public final class ContentFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;
    public final VodKind kind;
    public final ScanParams scanParams = new ScanParams();
    public final ItemAdapter adapter = new ItemAdapter(new ContentKeyListener(this));
    public VerticalGridView grid;
    public int columns;
    public CallbackObserver loadTask;

    public ContentFragment() {
        this(new VodKind());
    }

    public ContentFragment(VodKind kind) {
        this.kind = kind;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.content_page_layout, container, false);
            grid = (VerticalGridView) rootView;
            columns = getResources().getInteger(R.integer.tabs_page_grid_columns);
            grid.setNumColumns(columns);
            grid.setAdapter(adapter);
            loadMovies();
        }
        return rootView;
    }

    /** Loads the first page of the kind's movies into the grid. */
    public void loadMovies() {
        cancelTasks();
        TabsFragment tabs = (TabsFragment) getParentFragment();
        tabs.showLoading();
        scanParams.pageTag = "tabs";
        for (Map.Entry<String, String> e : kind.getGroupParams().entrySet()) {
            scanParams.putParam(e.getKey(), e.getValue());
        }
        scanParams.newQuery = true;
        android.content.Context ctx = getContext();
        loadTask = new CallbackObserver<List<VodMovie>>(movies -> {
            adapter.setItems(movies);
            tabs.hideLoading();
        }, new TaskCallback(tabs, 1), Callbacks.EMPTY_ACTION);
        new Task<List<VodMovie>>(emitter -> {
            List<VodMovie> movies = VodDataManager.getInstance().scanMovies(ScanSource.current(), ctx, scanParams);
            emitter.onNext(movies);
            emitter.onComplete();
        }).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribeWith(loadTask);
    }

    /** Moves focus from the focused item to the one below it (see the class comment). */
    public void moveFocusDown() {
        View focused = grid.getFocusedChild();
        RecyclerView.ViewHolder holder = focused == null ? null : grid.getChildViewHolder(focused);
        if (holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        int last = adapter.getItemCount() - 1;
        int next = position + columns;
        if (next > last && last / columns > position / columns) {
            next = last;
        }
        if (next <= last) {
            grid.getChildAt(next).requestFocus();
        }
    }

    @Override
    public void cancelTasks() {
        if (null != loadTask) {
            DisposeHelper.dispose(loadTask);
            loadTask = null;
        }
    }
}
