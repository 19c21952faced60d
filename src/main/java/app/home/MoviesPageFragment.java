/*
 * Runs a TV movie browsing page with four parts: a first list of kinds, a second list of areas, a
 * menu of kind rows and a three-column video grid. Presenter and view listeners are static nested
 * classes that hold a fragment reference and read or change its public fields directly.
 * onCreateView relies on the presenters, bridges and listeners that onCreate creates, so
 * onCreate must run first. Changing a selection in the first list reloads the menu rows and kind data. A selection
 * in the second list, a filter click or a menu click calls loadMovies. Each load is kept in a
 * subscription field, so a new request cancels the one it replaces, and onRelease cancels all of
 * them.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.rendara.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.owen.widget.TvHorizontalScrollView;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.helpers.ViewHolderHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import fragments.BaseFragment;
import common.FragmentRegistry;
import common.ScanParams;
import data.VodDataManager;
import display.ShadowSettings;
import disposable.Subscription;
import dispose.DisposeHelper;
import focus.EdgeFeedback;
import functions.Callbacks;
import mainthread.MainThreadScheduler;
import functions.Mapper;
import observer.CallbackObserver;
import peep.tv.cr.R;
import presenter.AreaLabelPresenter;
import presenter.AreaPresenter;
import presenter.AreaPresenterSelector;
import presenter.KindPresenter;
import presenter.MenuKindPresenter;
import presenter.MenuRowPresenter;
import presenter.VideoPresenter;
import scan.ScanSource;
import schedulers.BackgroundSchedulers;
import search.SearchLauncher;
import tasks.Task;
import tasks.PostedAction;

/**
 * Keeps every view, adapter, presenter and subscription of the page in public fields so the nested
 * listener classes can reach them through their fragment reference.
 */
public final class MoviesPageFragment extends BaseFragment {
    public static final int INIT_INDEX = 0;
    public ItemBridgeAdapter leanMenuBridge;
    public ArrayObjectAdapter videoArray;
    public VideoPresenter.GridItemBridgeAdapter videoBridge;
    public ResultCountListener resultCountListener;
    public FirstListItemListener firstListListener;
    public SecondListItemListener secondListListener;
    public SearchFilterClickListener searchFilterClickListener;
    public SearchFilterKeyListener searchFilterKeyListener;
    /**
     * Observer of the delayed kind load that onCreateView starts; it is disposed before a new one
     * starts and again in onRelease.
     */
    public CallbackObserver pendingKindLoad;
    /**
     * kindSubscription and leanMenuSubscription are replaced on each first-list selection;
     * movieSubscription is replaced on each loadMovies call.
     */
    public Subscription kindSubscription;
    public Subscription leanMenuSubscription;
    /**
     * The grid's down-key handler treats a non-null, uncancelled movieSubscription as a page load
     * in progress and skips paging while it is set.
     */
    public Subscription movieSubscription;
    public ScanParams scanParams;
    /**
     * Second-list item view last keyed or selected; its tag is read as an
     * AreaPresenter.ViewHolder, and its R.id.vh_data tag as a VodKind.
     */
    public View focusedKindView;
    /**
     * Set when a video, search or filter is clicked; onCreateView posts a PageRunnable on it
     * whenever it is non-null.
     */
    public View lastFocusedView;
    /**
     * Set by onLeave and cleared by onResume; while true, first- and second-list selection
     * callbacks return at once, so focus changes start no loads.
     */
    public boolean ignoreSelection;
    public EdgeFeedback focusNavigator;
    public Subscription searchSubscription;
    public TextView currentKindNameText;
    public VerticalGridView firstListView;
    public VerticalGridView secondListView;
    public VerticalGridView leanMenuView;
    public VerticalGridView leanVideoListView;
    public LinearLayout leftMenuLayout;
    public LinearLayout searchLayout;
    public LinearLayout filterLayout;
    public TextView screenResultsText;
    public RelativeLayout screenResultsRoot;
    public TextView videoCountText;
    public TvHorizontalScrollView horizontalScrollView;
    public LVCircularRing loadingSpinner;
    public LVCircularRing classLoadingSpinner;
    public AtomicInteger pageRequestCount = new AtomicInteger(/* value= */ 0);
    public ArrayObjectAdapter firstListArray;
    public ArrayObjectAdapter secondListArray;
    public ItemBridgeAdapter firstListBridge;
    public ItemBridgeAdapter secondListBridge;
    public KindPresenter firstListPresenter;
    public AreaPresenter secondListPresenter;
    public AreaLabelPresenter thirdListPresenter;
    public MenuKindPresenter leanMenuPresenter;
    public VideoPresenter videoPresenter;
    public ArrayObjectAdapter leanMenuArray;
    /**
     * -1 means no selection. When selectedSecondIndex is -1, grid key handling sends focus to the
     * filter button or the menu instead of the second list.
     */
    public AtomicInteger selectedFirstIndex = new AtomicInteger(/* value= */ -1);
    public AtomicInteger selectedSecondIndex = new AtomicInteger(/* value= */ -1);
    /**
     * Keyed by menu row index: the position of the chosen kind inside that row. A missing key
     * reads as 0.
     */
    public SparseIntArray selectedKindPositions = new SparseIntArray();
    /**
     * Chosen VodKind per menu row. It is updated with setValueAt, which addresses the sparse array
     * by storage index, not by key.
     */
    public SparseArray<VodKind> kindsByPosition = new SparseArray<>();
    /**
     * Compared with the grid's current row in the down-key handler to decide when the next page is
     * requested.
     */
    public AtomicInteger totalPages = new AtomicInteger(/* value= */ 0);
    /**
     * Set just before focus moves to the filter button from the search button or from the grid.
     */
    public boolean searchFocusRequested = false;
    public int pendingIndex = -1;
    /**
     * 第一个分类
     */
    public VodKind firstKind;
    /**
     * 第二个区域
     */
    public VodKind secondKind;

    /**
     * firstKind must be non-null, because onCreateView and several key handlers call getArea and
     * getUiName on it. secondKind may be null, since every use of it checks for null first.
     */
    public MoviesPageFragment(VodKind vodKing, VodKind vodArea) {
        firstKind = vodKing;
        secondKind = vodArea;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is built only on the first call. Later calls reuse the cached rootView and
        // only rerun the kind name update, the kind load and the focus restore below.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.movies_page_layout, container, false);
            horizontalScrollView = rootView.findViewById(R.id.movies_page_layout_scrollView);
            searchLayout = rootView.findViewById(R.id.movies_page_layout_search);
            filterLayout = rootView.findViewById(R.id.movies_page_layout_filter);
            firstListView = rootView.findViewById(R.id.movies_page_layout_first_list);
            secondListView = rootView.findViewById(R.id.movies_page_layout_second_list);
            currentKindNameText = rootView.findViewById(R.id.movies_page_layout_current_first_name);
            leftMenuLayout = rootView.findViewById(R.id.movies_page_layout_left_menu);
            leanMenuView = rootView.findViewById(R.id.movies_page_layout_lean_menu);
            leanVideoListView = rootView.findViewById(R.id.movies_page_layout_lean_video_list);
            loadingSpinner = rootView.findViewById(R.id.movies_page_layout_spin);
            classLoadingSpinner = rootView.findViewById(R.id.movies_page_layout_class_spin);
            screenResultsRoot = rootView.findViewById(R.id.movies_page_layout_screen_results_root);
            screenResultsText = rootView.findViewById(R.id.movies_page_layout_screen_results);
            videoCountText = rootView.findViewById(R.id.movies_page_layout_video_num);
            ImageView backgroundView = rootView.findViewById(R.id.movies_page_layout_bg_v);
            Resources resources = getResources();
            int textColor = resources.getColor(R.color.movies_page_kind_item_f_text_color);
            loadingSpinner.setViewColor(textColor);
            classLoadingSpinner.setViewColor(textColor);
            int leanPadding = (int) resources.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing);
            leanMenuView.setVerticalSpacing(leanPadding);
            int spacing = (int) resources.getDimension(R.dimen.movies_page_layout_first_list_vertical_spacing);
            firstListView.setVerticalSpacing(spacing);
            // Key handling in MovieItemListener assumes this column count through position / 3 and
            // position % 3, so the two must change together.
            leanVideoListView.setNumColumns(3);
            int leanSpacing = (int) resources.getDimension(R.dimen.movies_page_video_item_vertical_spacing);
            leanVideoListView.setVerticalSpacing(leanSpacing);
            VideoPresenter videoPresenter = this.videoPresenter;
            VerticalGridView leanVideoListView = this.leanVideoListView;
            ItemBridgeAdapter bridge = videoBridge;
            // One-time shadow and focus highlight setup of the video grid
            if (!videoPresenter.gridInitialized) {
                // The flag is set before the work, so a presenter's grid setup runs once even if
                // this block is reached again.
                videoPresenter.gridInitialized = true;
                Context context = leanVideoListView.getContext();
                // The helper is built once per presenter. The builder's flags are
                // filled from the presenter's dimmer, shadow and rounded-corner settings and from
                // the negated static-shadow preference in ShadowSettings.
                if (videoPresenter.shadowOverlayHelper == null) {
                    ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                    builder.needsOverlay(videoPresenter.useFocusDimmer);
                    builder.needsShadow(videoPresenter.shadowEnabled);
                    builder.needsRoundedCorner(videoPresenter.roundedCornersEnabled);
                    builder.preferZOrder(!ShadowSettings.getInstance(context).preferStaticShadows);
                    builder.keepForegroundDrawable(false);
                    builder.options(ShadowOverlayHelper.Options.DEFAULT);
                    ShadowOverlayHelper overlayHelper = builder.build(context);
                    videoPresenter.shadowOverlayHelper = overlayHelper;
                    // The wrapper is created only when the built helper needs a wrapper; otherwise
                    // shadowOverlayWrapper keeps its previous value, and that value is what
                    // the bridge's wrapper receives below.
                    if (overlayHelper.needsWrapper()) {
                        videoPresenter.shadowOverlayWrapper = new ItemBridgeAdapterShadowOverlayWrapper(overlayHelper);
                    }
                }
                bridge.setWrapper(videoPresenter.shadowOverlayWrapper);
                videoPresenter.shadowOverlayHelper.prepareParentForShadow(leanVideoListView);
                // Focus drawing order is enabled unless the helper's shadow is dynamic.
                leanVideoListView.setFocusDrawingOrderEnabled(videoPresenter.shadowOverlayHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                // The leanback helper installs a zoom focus highlight on the grid bridge, using
                // the presenter's zoom factor and dimmer flag.
                FocusHighlightHelper.setupBrowseItemFocusHighlight(bridge, videoPresenter.focusZoomFactor,
                        videoPresenter.useFocusDimmer);
            }
            searchLayout.setOnClickListener(searchFilterClickListener);
            searchLayout.setOnKeyListener(searchFilterKeyListener);
            filterLayout.setOnClickListener(searchFilterClickListener);
            filterLayout.setOnKeyListener(searchFilterKeyListener);
            // When the filter button gets focus and the current kind has no areas, a visible first
            // list is hidden and the page scrolls back to the left. Otherwise a hidden first list
            // is shown, the page scrolls to the right end, and grid items stop taking focus until
            // FirstListItemListener's right key restores FOCUS_AFTER_DESCENDANTS.
            filterLayout.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    if (firstKind.getArea().isEmpty()) {
                        if (firstListView.getVisibility() == View.VISIBLE) {
                            firstListView.setVisibility(View.GONE);
                            // Posted so the scroll runs after the current event, once the GONE
                            // change has been applied.
                            firstListView.post(() -> horizontalScrollView.smoothScrollTo(0, 0));
                        }
                    } else if (firstListView.getVisibility() == View.GONE) {
                        firstListView.setVisibility(View.VISIBLE);
                        horizontalScrollView.smoothScrollTo(horizontalScrollView.getMeasuredWidth(), 0);
                        leanVideoListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    }
                }
            });
            // Posted because getMeasuredWidth has a value only after measuring. A kind without
            // areas starts scrolled left with the first list hidden; otherwise the page starts
            // scrolled to the right end.
            horizontalScrollView.post(() -> {
                if (firstKind.getArea().isEmpty()) {
                    horizontalScrollView.smoothScrollTo(0, 0);
                    firstListView.setVisibility(View.GONE);
                } else {
                    horizontalScrollView.smoothScrollTo(horizontalScrollView.getMeasuredWidth(), 0);
                }
            });
            // Every grid selection rewrites the count text through ResultCountListener.
            leanVideoListView.addOnChildViewHolderSelectedListener(resultCountListener);
        }
        // Runs on every call, so a reused view shows the current firstKind name.
        currentKindNameText.setText(firstKind.getUiName());
        // Disposes a kind load from an earlier call that has not finished, so only the newest one
        // delivers.
        if (pendingKindLoad != null) {
            DisposeHelper.dispose(pendingKindLoad);
            pendingKindLoad = null;
        }
        // The loader waits 150 ms, runs on the io scheduler and delivers on the main thread to a
        // KindRowsLoader built with mode 3.
        Task kindRows = new Task<>(new KindRowsLoader(this, 2))
                .delay(150L, TimeUnit.MILLISECONDS)
                .subscribeOn(BackgroundSchedulers.io)
                .observeOn(MainThreadScheduler.get());
        // Errors go to the library's missing-error handler, and completion runs the empty action.
        CallbackObserver observer = new CallbackObserver<>(
                new KindRowsLoader(this, 3),
                Callbacks.MISSING_ERROR_HANDLER,
                Callbacks.EMPTY_ACTION);
        kindRows.subscribeWith(observer);
        // Stored so the next onCreateView or onRelease can dispose it.
        pendingKindLoad = observer;
        if (lastFocusedView != null) {
            // Posted so focus restoration runs after the current layout work, on the view clicked
            // before leaving.
            lastFocusedView.post(new PageRunnable(this, 1));
        }
        return rootView;
    }

    @Override
    public final void onLeave() {
        // Only sets the flag; the selection listeners check it before reacting.
        ignoreSelection = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ignoreSelection = false;
    }

    @Override
    public final void onRelease() {
        // Unregisters the page, then disposes or cancels each of the five loads, nulling every
        // field so later null checks see no load.
        FragmentRegistry.getInstance().unregister(this);
        if (pendingKindLoad != null) {
            DisposeHelper.dispose(pendingKindLoad);
            pendingKindLoad = null;
        }
        if (kindSubscription != null) {
            kindSubscription.cancel();
            kindSubscription = null;
        }
        if (leanMenuSubscription != null) {
            leanMenuSubscription.cancel();
            leanMenuSubscription = null;
        }
        cancelMovieLoad();
        cancelSearchLoad();
    }

    /**
     * Clears the area selection (index -1), marks secondKind and the focused area view with status
     * 2 on both the view tag and its AreaPresenter holder, shows the menu instead of the results
     * summary, then starts a fresh load.
     */
    public final void onFilterClick() {
        selectedSecondIndex.set(-1);
        if (secondKind != null) {
            secondKind.setStatus(2);
        }
        if (focusedKindView != null) {
            ViewHolderHelper.changeKindStatusForViewTag(focusedKindView, 2);
            AreaPresenter.ViewHolder holder = (AreaPresenter.ViewHolder) focusedKindView.getTag();
            if (holder != null) {
                holder.setStatus(2, secondListPresenter);
            }
        }
        screenResultsRoot.setVisibility(View.GONE);
        leanMenuView.setVisibility(View.VISIBLE);
        loadMovies(true);
    }

    /**
     * Hides at most one spinner per call, checking the main spinner first; if both are visible,
     * the class spinner stays shown.
     */
    public final void hideLoadingSpinners() {
        if (loadingSpinner.getVisibility() == View.VISIBLE) {
            loadingSpinner.stopAnim();
            loadingSpinner.setVisibility(View.GONE);
        } else if (classLoadingSpinner.getVisibility() == View.VISIBLE) {
            classLoadingSpinner.stopAnim();
            classLoadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * firstFilter true starts a new filter: the grid adapter and both texts are cleared, and a
     * title load begins. false adds a page and leaves the grid and title as they are. Each call
     * overwrites the movie subscription.
     */
    public final void loadMovies(boolean firstFilter) {
        // Both running loads are cancelled first, because their fields are overwritten below and
        // would otherwise never be cancelled.
        cancelMovieLoad();
        cancelSearchLoad();
        // startAnim() is called only when the spinner turns visible, so repeated calls do not call it
        // again.
        if (loadingSpinner.getVisibility() != View.VISIBLE) {
            loadingSpinner.setVisibility(View.VISIBLE);
            loadingSpinner.startAnim();
        }
        if (classLoadingSpinner.getVisibility() == View.VISIBLE) {
            classLoadingSpinner.setVisibility(View.GONE);
        }
        if (firstFilter) {
            leanVideoListView.setAdapter(null);
            cancelSearchLoad();
            screenResultsText.setText("");
            videoCountText.setText("");
            // The new title load runs on io, and its result goes to TitleBinder on the main
            // thread.
            searchSubscription = new Task<>(new KindRowsLoader(this, 3))
                    .subscribeOn(BackgroundSchedulers.io)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new TitleBinder(this));
        }
        // A FilterLoader with the same flag produces the ScanParams. The map step passes them,
        // ScanSource.current() and getContext() to scanMovies, on io. The result is delayed
        // 100 ms and delivered on the main thread.
        movieSubscription = new Task<>(new FilterLoader(this, firstFilter, 0))
                .map(new Mapper() {
                    @Override
                    public final Object apply(Object scanParams) {
                        return VodDataManager.getInstance()
                                .scanMovies(
                                        ScanSource.current(),
                                        MoviesPageFragment.this.getContext(), (ScanParams) scanParams
                                );
                    }
                })
                .subscribeOn(BackgroundSchedulers.io)
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new FilterLoader(this, firstFilter, 0),
                        new KindRowsLoader(this, 1));
    }

    /**
     * Resets the shared params and sets fixed values. Paging starts at index 0, and the page size
     * comes from the video_item_count_in_page resource.
     */
    public final void configureScanParams() {
        scanParams.reset();
        scanParams.filterCode = "1-1-33";
        scanParams.pageTag = "MoviesPage";
        scanParams.enabled = true;
        scanParams.videoType = 3;
        scanParams.pageSize = getResources().getInteger(R.integer.video_item_count_in_page);
        scanParams.startIndex = 0;
    }

    /**
     * The field is nulled after cancel, so the grid's is-loading check sees no running request.
     */
    public final void cancelMovieLoad() {
        if (movieSubscription != null) {
            movieSubscription.cancel();
            movieSubscription = null;
        }
    }

    public final void cancelSearchLoad() {
        if (searchSubscription != null) {
            searchSubscription.cancel();
            searchSubscription = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        focusNavigator = new EdgeFeedback(12);
        firstListPresenter = new KindPresenter(context);
        firstListArray = new ArrayObjectAdapter(firstListPresenter);
        firstListBridge = new ItemBridgeAdapter(firstListArray);
        secondListPresenter = new AreaPresenter(context);
        thirdListPresenter = new AreaLabelPresenter(context);
        // The second list's adapter uses AreaPresenterSelector(1) rather than secondListPresenter
        // directly.
        secondListArray = new ArrayObjectAdapter(new AreaPresenterSelector(1));
        secondListBridge = new ItemBridgeAdapter(secondListArray);
        // The local MenuRowPresenter renders menu rows. The leanMenuPresenter field is a separate
        // MenuKindPresenter that receives the menu click listener. Each item in leanMenuArray is
        // read back as an ArrayObjectAdapter of VodKinds.
        MenuRowPresenter leanMenuPresenter = new MenuRowPresenter(context);
        leanMenuArray = new ArrayObjectAdapter(leanMenuPresenter);
        leanMenuBridge = new ItemBridgeAdapter(leanMenuArray);
        this.leanMenuPresenter = new MenuKindPresenter(context);
        videoPresenter = new VideoPresenter(context);
        videoArray = new ArrayObjectAdapter(videoPresenter);
        // onCreateView later attaches the shadow wrapper and focus highlight to this bridge.
        videoBridge = new VideoPresenter.GridItemBridgeAdapter(videoPresenter);
        videoBridge.setAdapter(videoArray);
        videoPresenter.addListener(new MovieItemListener(this));
        resultCountListener = new ResultCountListener(this);
        LeanMenuItemListener leanMenuItemListener = new LeanMenuItemListener(this);
        this.leanMenuPresenter.addListener(leanMenuItemListener);
        firstListListener = new FirstListItemListener(this);
        secondListListener = new SecondListItemListener(this);
        firstListPresenter.addListener(firstListListener);
        secondListPresenter.addListener(secondListListener);
        // The area and label presenters share one listener, so both kinds of item follow the same
        // selection and key logic.
        thirdListPresenter.addListener(secondListListener);
        searchFilterKeyListener = new SearchFilterKeyListener(this);
        searchFilterClickListener = new SearchFilterClickListener(this);
        scanParams = new ScanParams();
        configureScanParams();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Handles key-down events on the search and filter buttons. Key-up events, other keys and
     * other views return false and are left to default handling.
     */
    public static final class SearchFilterKeyListener implements View.OnKeyListener {
        public MoviesPageFragment fragment;

        public SearchFilterKeyListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from search sets the flag and posts a FocusRunnable with mode 0 on the
                    // filter button. It returns false, so the event is not consumed.
                    if (fragment.searchLayout == v) {
                        fragment.searchFocusRequested = true;
                        fragment.filterLayout.post(new FocusRunnable(this, 0));
                        return false;
                    }
                    if (fragment.filterLayout == v) {
                        // A kind with no areas has nothing below the filter button, so edge
                        // feedback is shown and the key is consumed.
                        if (fragment.firstKind.getArea().isEmpty()) {
                            fragment.focusNavigator.onVerticalEdge(fragment.filterLayout);
                            return true;
                        }
                        // Otherwise the current area and the focused area view are marked with
                        // status 2, and a FocusRunnable with mode 1 is posted on the second list.
                        if (fragment.secondKind != null) {
                            fragment.secondKind.setStatus(2);
                        }
                        if (fragment.focusedKindView != null) {
                            ViewHolderHelper.changeKindStatusForViewTag(fragment.focusedKindView, 2);
                        }
                        fragment.secondListView.post(new FocusRunnable(this, 1));
                        return false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (fragment.searchLayout == v) {
                        // Search is the topmost control, so up gives edge feedback and the key is
                        // consumed.
                        fragment.focusNavigator.onVerticalEdge(fragment.searchLayout);
                        return true;
                    }
                    if (fragment.filterLayout == v) {
                        // Up from filter shows a tip toast and posts a FocusRunnable with mode 2
                        // on the search button; the key is consumed.
                        Toast.makeText(fragment.getContext(), R.string.movies_page_enter_search_tip,
                                Toast.LENGTH_SHORT).show();
                        fragment.searchLayout.post(new FocusRunnable(this, 2));
                        return true;
                    }
                    break;
            }
            return false;
        }

    }

    /**
     * Handles clicks and D-pad keys on the three-column video grid. It moves focus out to the
     * filter button, the menu or the second list, and requests the next page near the bottom.
     */
    public static final class MovieItemListener implements OnAdapterItemListener {
        public MoviesPageFragment fragment;

        public MovieItemListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            VodMovie videoInfo = (VodMovie) fragment.videoArray.get(position);
            int firstIndex = fragment.selectedFirstIndex.get();
            // The remark is added only when the first-list index is valid; -1 or an index past the
            // list size skips it.
            if (firstIndex >= 0 && firstIndex < fragment.firstListArray.size()) {
                VodKind king = (VodKind) fragment.firstListArray.get(firstIndex);
                videoInfo.addReMark(king.getName());
            }
            ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new MovieDetailsFragment(videoInfo));
            fragment.lastFocusedView = fragment.leanVideoListView;
        }

        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            // Row in the three-column grid; for example, position 7 is row 2, column 1.
            int currentRow = position / 3;
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first column (positions 0, 3, 6 and so on) makes the scroll
                    // view ignore keys and sets the presenter's focusOut flag. Focus then goes to
                    // the filter button, or to the focused area view through PostedAction 19 after
                    // its kind is set to status 2.
                    if (position % 3 == 0) {
                        fragment.selectedSecondIndex.get();
                        fragment.horizontalScrollView.setIgoreKeyEvent(true);
                        fragment.videoPresenter.focusOut = true;
                        if (fragment.selectedSecondIndex.get() == -1) {
                            fragment.searchFocusRequested = true;
                            fragment.filterLayout.requestFocus();
                            return;
                        }
                        if (fragment.firstKind.getArea().isEmpty()) {
                            fragment.filterLayout.requestFocus();
                        } else if (fragment.focusedKindView != null) {
                            VodKind kind = (VodKind) fragment.focusedKindView.getTag(R.id.vh_data);
                            if (kind != null) {
                                kind.setStatus(2);
                            }
                            v.post(new PostedAction(this, 19));
                        }
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Positions 0 to 3 hide the menu and show the results summary, and do not
                    // request a page.
                    if (position <= 3) {
                        fragment.leanMenuView.setVisibility(View.GONE);
                        fragment.screenResultsRoot.setVisibility(View.VISIBLE);
                        return;
                    }
                    boolean isMovieLoading = fragment.movieSubscription != null
                            && !fragment.movieSubscription.isCancelled();
                    if (isMovieLoading) {
                        return;
                    }
                    int currentPage = fragment.scanParams.page;
                    int nextPage = currentPage + 1;
                    int totalPages = fragment.scanParams.totalPages;
                    // Load the next page when the last loaded row is reached
                    if (fragment.totalPages.get() - currentRow <= 1) {
                        if (nextPage <= totalPages) {
                            fragment.scanParams.page = nextPage;
                            // false keeps the current grid contents and title while the next page
                            // loads.
                            fragment.loadMovies(false);
                        } else {
                            fragment.focusNavigator.onVerticalEdge(v);
                        }
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the last column (positions 2, 5, 8 and so on) gives edge
                    // feedback.
                    if ((position + 1) % 3 == 0) {
                        fragment.focusNavigator.onHorizontalEdge(v);
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top row (positions 0 to 2). With no area selected, it takes a
                    // count from the menu's layout manager; if positive, it posts PostedAction 18
                    // on the content view of the menu row holder at count - 1. Otherwise focus
                    // goes to the filter button.
                    if (position < 3) {
                        fragment.videoPresenter.focusOut = true;
                        if (fragment.selectedSecondIndex.get() == -1) {
                            int leanMenuCount = fragment.leanMenuView.getLayoutManager().getItemCount();
                            if (leanMenuCount > 0) {
                                ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) fragment.leanMenuView
                                        .findViewHolderForAdapterPosition(leanMenuCount - 1);
                                if (viewHolder != null) {
                                    MenuRowPresenter.ViewHolder leanMenuViewHolder = (MenuRowPresenter.ViewHolder) viewHolder.getViewHolder();
                                    leanMenuViewHolder.contentView.post(new PostedAction(leanMenuViewHolder, 18));
                                }
                            }
                        } else {
                            fragment.filterLayout.requestFocus();
                        }
                    }
                    // Rows 0 and 1 hide the summary; the menu returns only when no area is
                    // selected.
                    if (currentRow <= 1) {
                        fragment.screenResultsRoot.setVisibility(View.GONE);
                        if (fragment.selectedSecondIndex.get() == -1) {
                            fragment.leanMenuView.setVisibility(View.VISIBLE);
                        }
                    }
            }
        }

        @Override
        public void onItemSelected(View view, int position) {
        }
    }

    public static final class ResultCountListener extends OnChildViewHolderSelectedListener {
        public MoviesPageFragment fragment;

        public ResultCountListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                int subposition) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            // Shows a one-based position over the total count; for example, position 4 with
            // totalCount 120 gives "5/120".
            fragment.videoCountText.setText((position + 1) + "/" + fragment.scanParams.totalCount);
        }
    }

    /**
     * Handles clicks on kinds inside a menu row and left or up moves out of the menu.
     */
    public static final class LeanMenuItemListener implements OnAdapterItemListener {
        public MoviesPageFragment fragment;

        public LeanMenuItemListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemClick(View v, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            // The menu's selected position picks the row; a negative value means no row is
            // selected and the click is ignored.
            int selectedMenuIndex = fragment.leanMenuView.getSelectedPosition();
            if (selectedMenuIndex < 0) {
                return;
            }
            ArrayObjectAdapter kindList = (ArrayObjectAdapter) fragment.leanMenuArray.get(selectedMenuIndex);
            // SparseIntArray.get returns 0 for a row not yet stored, so the first click in a row
            // treats position 0 as the previous choice.
            int previousPosition = fragment.selectedKindPositions.get(selectedMenuIndex);
            ((VodKind) kindList.get(previousPosition)).setStatus(2);
            ((VodKind) kindList.get(previousPosition)).toString();
            VodKind tag = (VodKind) v.getTag(R.id.vh_data);
            tag.setStatus(0);
            tag.toString();
            // The clicked view's parent is the row's RecyclerView. Its adapter's f is called for
            // both the old and new positions so the two items refresh.
            RecyclerView.Adapter adapter = ((RecyclerView) v.getParent()).getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(position);
            }
            // The clicked kind and its position are recorded before the reload, so the new load
            // sees the updated choice.
            fragment.kindsByPosition.setValueAt(selectedMenuIndex, tag);
            fragment.selectedKindPositions.put(selectedMenuIndex, position);
            fragment.loadMovies(true);
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first kind moves focus to the filter button and sets the
                    // presenter's focusOut flag.
                    if (position == 0) {
                        fragment.filterLayout.requestFocus();
                        fragment.leanMenuPresenter.focusOut = true;
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the first menu row moves focus to the search button.
                    if (fragment.leanMenuView.getSelectedPosition() == 0) {
                        fragment.searchLayout.requestFocus();
                        fragment.leanMenuPresenter.focusOut = true;
                    }
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onItemSelected(View v, int position) {
        }
    }

    /**
     * Handles area selection and keys; a click runs the same code as a selection.
     */
    public static final class SecondListItemListener implements OnAdapterItemListener {
        public MoviesPageFragment fragment;

        public SecondListItemListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
            onItemSelected(view, position);
        }

        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            // Any key on an area records it as the focused area view, which later focus moves read
            // back.
            fragment.focusedKindView = v;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    fragment.horizontalScrollView.setIgoreKeyEvent(true);
                    // Right enters the grid only when it holds videos; the item gets status 0
                    // first.
                    if (fragment.videoArray.size() > 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                        fragment.leanVideoListView.requestFocus();
                        fragment.secondListPresenter.focusOut = true;
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                    return;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top area resets the status to 2 on the view tag and its holder,
                    // then moves focus to the filter button.
                    if (position == 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                        AreaPresenter.ViewHolder kindViewHolder = (AreaPresenter.ViewHolder) v.getTag();
                        if (kindViewHolder != null) {
                            kindViewHolder.setStatus(2, fragment.secondListPresenter);
                        }
                        fragment.filterLayout.requestFocus();
                        fragment.secondListPresenter.focusOut = true;
                    }
                    return;
                default:
            }
        }

        @Override
        public void onItemSelected(View view, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            if (fragment.ignoreSelection) {
                return;
            }
            // Reloads only when the position changes or the view is null. Selecting position 2
            // twice loads once; a null view forces a reload.
            if (view == null || fragment.selectedSecondIndex.get() != position) {
                fragment.selectedSecondIndex.set(position);
                // The chosen area replaces secondKind, both the summary and the menu are hidden,
                // and a fresh filter load starts.
                fragment.secondKind = (VodKind) fragment.secondListArray.get(position);
                fragment.focusedKindView = view;
                fragment.screenResultsRoot.setVisibility(View.GONE);
                fragment.leanMenuView.setVisibility(View.GONE);
                fragment.loadMovies(true);
            }
        }
    }

    /**
     * Handles kind selection and keys in the first list; selecting a kind rebuilds the menu rows
     * and kind data.
     */
    public static final class FirstListItemListener implements OnAdapterItemListener {
        public MoviesPageFragment fragment;

        public FirstListItemListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right marks the item with status 0, shows the left menu and scrolls fully
                    // right. Focus goes to the filter button when the kind has no areas; otherwise
                    // it goes to the second list and grid focus is re-enabled.
                    ViewHolderHelper.changeKindStatusForViewTag(view, 0);
                    fragment.leftMenuLayout.setVisibility(View.VISIBLE);
                    fragment.horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    if (fragment.firstKind.getArea().isEmpty()) {
                        fragment.filterLayout.requestFocus();
                    } else {
                        fragment.secondListView.requestFocus();
                        fragment.leanVideoListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                    fragment.firstListPresenter.focusOut = true;
                    return;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(view, 2);
                    return;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position == 0) {
                        // Up from the top kind gives edge feedback.
                        fragment.focusNavigator.onVerticalEdge(view);
                        fragment.firstListPresenter.focusOut = true;
                    }
                    return;
            }
        }

        @Override
        public void onItemSelected(View view, int position) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null || fragment.ignoreSelection) {
                return;
            }
            // Reacts only to a changed position or a null view. A null view keeps secondKind; a
            // real view clears it, since a new kind starts with no area.
            if (view == null || fragment.selectedFirstIndex.get() != position) {
                fragment.selectedFirstIndex.set(position);
                fragment.firstKind = (VodKind) fragment.firstListArray.get(position);
                fragment.currentKindNameText.setText(fragment.firstKind.getUiName());
                if (view != null) {
                    fragment.secondKind = null;
                }
                // The old menu load is cancelled and the adapter detached before the new load,
                // which runs with mode 1 on io and delivers to mode 2 on the main thread.
                if (fragment.leanMenuSubscription != null) {
                    fragment.leanMenuSubscription.cancel();
                    fragment.leanMenuSubscription = null;
                }
                fragment.leanMenuView.setAdapter(null);
                fragment.leanMenuSubscription = new Task<>(new KindRowsLoader(fragment, 1))
                        .subscribeOn(BackgroundSchedulers.io)
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(new KindRowsLoader(fragment, 2));
                if (fragment.kindSubscription != null) {
                    fragment.kindSubscription.cancel();
                    fragment.kindSubscription = null;
                }
                // The kind data load follows the same cancel-and-replace pattern, using mode 0 for
                // both loader and receiver.
                fragment.kindSubscription = new Task<>(new KindRowsLoader(fragment, 0))
                        .subscribeOn(BackgroundSchedulers.io)
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(new KindRowsLoader(fragment, 0));
            }
        }
    }

    /**
     * Routes clicks on the search and filter buttons by view id; other ids only update
     * lastFocusedView.
     */
    public static final class SearchFilterClickListener implements View.OnClickListener {
        public MoviesPageFragment fragment;

        public SearchFilterClickListener(MoviesPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            int viewId = v.getId();
            // Recorded before either action, so onCreateView can restore focus to the clicked
            // button.
            fragment.lastFocusedView = v;
            if (R.id.movies_page_layout_search == viewId) {
                SearchLauncher.launch(v.getContext());
                return;
            }
            if (R.id.movies_page_layout_filter == viewId) {
                fragment.onFilterClick();
            }
        }
    }
}
