/*
 * Results of one keyword search, grouped by type. loadMovies(true) starts a fresh query through
 * FilterLoader mode 2 and each answer asks for the next page until all pages are in movies; the
 * type bar then shows "All(n)" and one item per type with movies, and showType puts the movies of
 * the chosen type in the content grid. A click on a movie opens its details.
 */
package app.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import app.presenters.MoviePresenter;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.vod.base.BaseActivity;
import com.rendara.listeners.OnAdapterItemListener;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.helpers.KindHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import common.ScanParams;
import data.VodDataManager;
import dispose.DisposeHelper;
import fragments.BaseFragment;
import mainthread.MainThreadScheduler;
import observer.CallbackObserver;
import peep.tv.cr.R;
import scan.ScanHelper;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public class SearchResultsFragment extends BaseFragment {
    private static final String KEY_KEYWORD = "keyword";

    /**
     * The keyword is kept in an AtomicReference and starts as "", so it is never null, even before
     * onCreate reads the arguments.
     */
    public final AtomicReference<String> searchKeyword = new AtomicReference<>("");
    public ScanParams scanParams;
    public final List<VodMovie> movies = new ArrayList<>();
    public final AtomicInteger totalPages = new AtomicInteger(0);
    /** Child kinds (ids and names) the type bar may show, read from the server's kinds. */
    public String[] typeIds;
    public String[] typeNames;
    public int selectedType;
    public LinearLayout typeContainer;
    public VerticalGridView contentView;
    public LVCircularRing loadingView;
    public MoviePresenter presenter;
    public ArrayObjectAdapter contentAdapter;
    public CallbackObserver loadObserver;

    public static SearchResultsFragment newInstance(String keyword) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        searchKeyword.set(getArguments().getString(KEY_KEYWORD, ""));
        scanParams = new ScanParams();
        scanParams.reset();
        scanParams.pageName = "SearchResults";
        // The page size comes from a resource, so each request asks for
        // search_video_item_count_in_page movies.
        scanParams.pageSize = getResources().getInteger(R.integer.search_video_item_count_in_page);
        scanParams.resultType = 2;
        presenter = new MoviePresenter(getContext());
        presenter.addListener(new MovieClickListener(this));
        contentAdapter = new ArrayObjectAdapter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A page that is shown again keeps its view and does not search again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.search_results_page_layout, container, false);
            ((TextView) rootView.findViewById(R.id.search_results_keyword)).setText(searchKeyword.get());
            typeContainer = rootView.findViewById(R.id.search_results_type_container);
            contentView = rootView.findViewById(R.id.search_results_content);
            loadingView = rootView.findViewById(R.id.search_results_loading);
            contentView.setNumColumns(3);
            contentView.setAdapter(new ItemBridgeAdapter(contentAdapter));
            loadMovies(true);
        }
        return rootView;
    }

    /** A fresh query (first) or the page scanParams.page of the running one. */
    public final void loadMovies(boolean first) {
        // Any earlier load is disposed first, so two requests never both add pages to movies.
        cancelLoad();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnim();
        // Each result goes to FilterLoader mode 2 with the same first flag. An error hides the
        // loading ring and drops the observer; completion only hides the ring.
        CallbackObserver observer = new CallbackObserver<>(new FilterLoader(this, first, 2),
                error -> {
                    hideLoading();
                    cancelLoad();
                }, this::hideLoading);
        // FilterLoader supplies the scan parameters; the map step runs on the io thread, where the
        // types are loaded once and the scan is made.
        new Task<>(new FilterLoader(this, first, 2)).map(params -> {
            if (typeIds == null) {
                // typeIds stays null until the first load, so the kinds are read only once for
                // this page.
                loadTypes();
            }
            return VodDataManager.getInstance().scanMovies(ScanHelper.scanRoot(), getContext(), (ScanParams) params);
        }).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribeWith(observer);
        // The observer is stored after subscribing, so a later cancelLoad or releaseResources can
        // dispose it.
        loadObserver = observer;
    }

    private void loadTypes() {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The children of every parent kind are flattened in order; ids and names stay parallel,
        // so index i in typeIds matches index i in typeNames.
        for (VodKind parent : KindHelper.Ins().getPKinds()) {
            for (VodKind child : KindHelper.Ins().getCKinds(parent.getName())) {
                ids.add(child.getTypeId());
                names.add(child.getUiName());
            }
        }
        typeNames = names.toArray(new String[0]);
        typeIds = ids.toArray(new String[0]);
    }

    /** Adds a type item labelled label, standing for typeId (-1: all types). */
    public final void addTypeItem(LayoutInflater inflater, String label, int typeId) {
        TextView item = (TextView) inflater.inflate(R.layout.search_results_type_item, typeContainer, false);
        item.setText(label);
        item.setTag(typeId);
        // The index is the child count before the add, which is the position of this item; for
        // example, the first item added gets 0.
        int index = typeContainer.getChildCount();
        item.setOnClickListener(v -> showType(index));
        // Focus alone switches the type, so moving along the bar with the D-pad changes the grid
        // without a click.
        item.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showType(index);
            }
        });
        typeContainer.addView(item);
    }

    /** Shows the movies of the type item at index (all movies for the "All" item). */
    public final void showType(int index) {
        selectedType = index;
        int typeId = -1;
        // If no child matches index, typeId stays -1 and all movies are shown.
        for (int i = 0; i < typeContainer.getChildCount(); i++) {
            View item = typeContainer.getChildAt(i);
            item.setSelected(i == index);
            if (i == index) {
                // The tag must hold an Integer, as addTypeItem sets it.
                typeId = (Integer) item.getTag();
            }
        }
        List<VodMovie> shown = new ArrayList<>();
        for (VodMovie movie : movies) {
            // The type id is compared as a string; for example, typeId 12 matches a movie whose
            // getTypeId is "12".
            if (typeId == -1 || String.valueOf(typeId).equals(movie.getTypeId())) {
                shown.add(movie);
            }
        }
        contentAdapter.clear();
        contentAdapter.addAll(0, shown);
    }

    public final void hideLoading() {
        // The ring is stopped only while it is visible, so calling this again does nothing.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopAnim();
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void cancelLoad() {
        if (loadObserver != null) {
            DisposeHelper.dispose(loadObserver);
            loadObserver = null;
        }
    }

    @Override
    public void releaseResources() {
        cancelLoad();
    }

    /** A click on a movie opens its details. */
    public static final class MovieClickListener implements OnAdapterItemListener {
        public final SearchResultsFragment owner;

        public MovieClickListener(SearchResultsFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, int position) {
            ((BaseActivity) owner.getActivity()).changeFragmentAnim(new MovieDetailsFragment((VodMovie) owner.contentAdapter.get(position)));
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public void onItemSelected(View view, int position) {
        }
    }
}
