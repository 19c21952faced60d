/*
 * The play history (mode 1) or favourites (mode 2) page: the movies VodTagDBMgr keeps under the
 * mode's query key, newest first. Clicking a movie opens its details; a long click deletes it
 * through MovieRecordDeleter. When back returns from the details page, its result bundle is
 * applied through MovieRecordRemover. positionByVodId maps each shown movie to its position.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.models.vod.base.BaseActivity;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import java.util.HashMap;
import java.util.List;

import common.ScanParams;
import dispose.DisposeHelper;
import disposable.Subscription;
import fragments.BaseFragment;
import functions.Callbacks;
import mainthread.MainThreadScheduler;
import peep.tv.cr.R;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public class RecordFragment extends BaseFragment {
    public static final String KEY_MODE = "record_mode";
    public int mode;
    public final HashMap<Integer, Integer> positionByVodId = new HashMap<>();
    public ArrayObjectAdapter movieAdapter;
    public VerticalGridView movieGrid;
    public TextView titleText, emptyText;
    /** The details page opened from here; its result is applied when back returns. */
    public MovieDetailsFragment openedDetails;
    public Subscription loadTask;

    public static RecordFragment historyFragment() {
        return create(1);
    }

    public static RecordFragment collectFragment() {
        return create(2);
    }

    private static RecordFragment create(int mode) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getInt(KEY_MODE);
        movieAdapter = new ArrayObjectAdapter(new MovieCardPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.record_page_layout, container, false);
            titleText = rootView.findViewById(R.id.record_page_title_v);
            emptyText = rootView.findViewById(R.id.record_page_empty_v);
            movieGrid = rootView.findViewById(R.id.record_page_grid);
            movieGrid.setNumColumns(4);
            movieGrid.setAdapter(new ItemBridgeAdapter(movieAdapter));
            titleText.setText(2 == mode ? R.string.record_page_collect_title : R.string.record_page_history_title);
            load();
        }
        return rootView;
    }

    public String queryKey() {
        ScanParams params = new ScanParams();
        return 2 == mode ? params.favQueryKey(getContext()) : params.historyQueryKey(getContext());
    }

    /** Reads the mode's movies from the database and shows them. */
    public void load() {
        String key = queryKey();
        loadTask = Task.from(() -> VodTagDBMgr.Ins().queryMovies(key, 0, (int) VodTagDBMgr.Ins().countMovies(key)))
                .subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get())
                .subscribe(movies -> {
                    movieAdapter.clear();
                    movieAdapter.addAll(0, (List<VodMovie>) movies);
                    reindex();
                });
    }

    /** Renumbers positionByVodId after the list changed and shows the empty text for no movies. */
    public void reindex() {
        positionByVodId.clear();
        for (int i = 0; i < movieAdapter.size(); i++) {
            positionByVodId.put(((VodMovie) movieAdapter.get(i)).getVodId(), i);
        }
        emptyText.setVisibility(positionByVodId.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void delete(VodMovie movie) {
        Integer position = positionByVodId.get(movie.getVodId());
        if (null != position) {
            new Task<>(new MovieRecordDeleter(this, mode, position, movie)).subscribe(o -> { }, Callbacks.MISSING_ERROR_HANDLER, this::reindex);
        }
    }

    /** Applies a result bundle of the details page (movie added to or removed from this list). */
    public void applyResult(Bundle result) {
        new Task<>(new MovieRecordRemover(this, mode, result)).subscribe(o -> { }, Callbacks.MISSING_ERROR_HANDLER, this::reindex);
    }

    public void openDetails(VodMovie movie) {
        openedDetails = new MovieDetailsFragment(movie);
        ((BaseActivity) getActivity()).changeFragmentAnim(openedDetails);
    }

    @Override
    public void refresh() {
        if (null != openedDetails) {
            Bundle result = openedDetails.resultArgs;
            openedDetails = null;
            applyResult(result);
        }
    }

    @Override
    public void release() {
        if (null != loadTask) {
            DisposeHelper.dispose(loadTask);
            loadTask = null;
        }
    }

    /** A movie's card: its title and, in the history, the episode watching stopped at. */
    public final class MovieCardPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            VodMovie movie = (VodMovie) item;
            View view = viewHolder.view;
            ((TextView) view.findViewById(R.id.record_item_title_v)).setText(movie.getTitle());
            TextView pos = view.findViewById(R.id.record_item_pos_v);
            pos.setText(1 == mode ? getString(R.string.record_page_pos_fmt, movie.getPlayPos() + 1) : "");
            view.setOnClickListener(v -> openDetails(movie));
            view.setOnLongClickListener(v -> {
                delete(movie);
                return true;
            });
        }
    }
}
