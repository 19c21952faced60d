/*
 * Runs a TV search screen where keys from an on-screen keyboard grid are appended to searchInput,
 * and each text change cancels the current search and starts a background load for the
 * three-column result grid. z builds presenters, listeners and searchConfig; A then inflates and
 * wires the layout once and starts a PinyinLoader task; releaseResources disposes both
 * subscriptions and cuts the owner links. searchDisposable holds the single running search, which
 * loadSearchResults replaces and the DPAD-down paging check reads together with searchConfig's
 * page numbers and pageCounter.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseFragment;
import app.common.DeferredAction;
import disposable.Subscription;
import dispose.DisposeHelper;
import mainthread.MainThreadScheduler;
import observer.CallbackObserver;
import tasks.Task;
import common.FragmentRegistry;
import common.ScanParams;
import app.presenters.KeyboardPresenter;
import app.presenters.MoviePresenter;
import schedulers.BackgroundSchedulers;
import display.ShadowSettings;
import functions.Callbacks;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.rendara.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.vod.db.datas.VodMovie;
import com.vod.utils.VodTagHelper;

import java.util.concurrent.atomic.AtomicInteger;

import peep.tv.cr.R;

public class SearchFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Added in onCreateView as the result grid's child-selection listener; its callback has an empty body, so
     * selecting a result runs no code here.
     */
    public static final class SearchRowBridge extends androidx.leanback.widget.OnChildViewHolderSelectedListener {
        public SearchRowBridge(SearchFragment searchPage) {
        }
        @Override 
        public void onChildViewHolderSelected(RecyclerView view, RecyclerView.ViewHolder viewHolder, int position,
                int subposition) {
        }
    }

    /**
     * Handles clear, backspace, space and the input-type toggle, matching the first three by view
     * id and the toggle by identity with inputTypeView; each edit goes through searchInput, so
     * SearchTextWatcher starts the next search.
     */
    public static final class SearchClickListener implements View.OnClickListener {
        public SearchFragment owner;
        public SearchClickListener(SearchFragment page) {
            this.owner = page;
        }
        @Override 
        public void onClick(View view) {
            SearchFragment page = this.owner;
            // owner is nulled in releaseResources, so a click arriving after teardown is ignored.
            if (page == null) {
                return;
            }
            int id = view.getId();
            if (R.id.search_page_layout_new_search_clear == id) {
                page.searchInput.getText().clear();
                return;
            }
            if (R.id.search_page_layout_new_search_back == id) {
                // Backspace removes only the last character: for "abc" length is 3, delete(2, 3)
                // leaves "ab"; on empty text nothing changes and no search starts.
                Editable text = page.searchInput.getText();
                int length = text.length();
                if (length > 0) {
                    text.delete(length - 1, length);
                    return;
                }
                return;
            }
            if (R.id.search_page_layout_new_search_space == id) {
                page.searchInput.append(" ");
                return;
            }
            if (page.inputTypeView == view) {
                // pinyinMode starts true, so the first toggle flips it to false and calls
                // setPinyinMode(false), switching to zyAdapter; the next toggle switches back.
                boolean state = !page.pinyinMode;
                page.pinyinMode = state;
                page.setPinyinMode(state);
            }
        }
    }

    /**
     * Registered on keyboardPresenter in onCreate: a click appends the clicked view's tag, which must be a
     * CharSequence, to searchInput.
     */
    public static final class SearchKeyListener implements OnAdapterItemListener {
        public SearchFragment owner;

        public SearchKeyListener(SearchFragment searchFragment) {
            this.owner = searchFragment;
        }
        @Override 
        public void onItemLongClick(View view, int i) {
        }
        @Override 
        public void onItemKeyCode(View view, int i, KeyEvent keyEvent, int i2) {
        }
        @Override 
        public void onItemSelected(View view, int i) {
        }
        @Override 
        public void onItemClick(View view, int position) {
            SearchFragment page = this.owner;
            if (page == null) {
                return;
            }
            // Stored so that, when onCreateView runs again, it posts a DeferredAction on this key view.
            page.focusedView = view;
            page.searchInput.append((CharSequence) view.getTag());
        }
    }

    /**
     * Registered on resultPresenter, which backs the result grid through resultBridge: DPAD
     * down may load the next page, and a click opens the movie's details.
     */
    public static final class SearchResultListener implements OnAdapterItemListener {
        public SearchFragment owner;
        public SearchResultListener(SearchFragment page) {
            this.owner = page;
        }
        @Override 
        public void onItemLongClick(View view, int i) {
        }
        @Override 
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            SearchFragment page = this.owner;
            if (page != null && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                CallbackObserver disposable = owner.searchDisposable;
                // Loads the next page once no search is running and focus is near the last rows.
                if (disposable == null || disposable.isDisposed()) {
                    // Row assumes the grid's three columns: with pageCounter at 3, position 7 is
                    // row 2 and 3 - 2 = 1 triggers a load, while position 4 (row 1) gives 2 and
                    // does not.
                    int row = position / 3;
                    SearchFragment page1 = this.owner;
                    ScanParams config = page1.searchConfig;
                    int currentPage = config.currentPage;
                    int lastPage = config.lastPage;
                    if (owner.pageCounter.get() - row <= 1) {
                        int nextPage = currentPage + 1;
                        SearchFragment page2 = this.owner;
                        ScanParams config2 = page2.searchConfig;
                        // With currentPage 2 and lastPage 2, nextPage 3 fails this check, so
                        // paging stops at the last page.
                        if (nextPage <= config2.lastPage) {
                            ScanParams config3 = owner.searchConfig;
                            // The page number is stored before loadSearchResults runs with append
                            // true; that load becomes searchDisposable and blocks further paging
                            // while it is not disposed.
                            config3.currentPage = nextPage;
                            SearchFragment.loadSearchResults(this.owner, true);
                        }
                    }
                }
            }
        }
        @Override 
        public void onItemSelected(View view, int i) {
        }
        @Override 
        public void onItemClick(View view, int position) {
            SearchFragment page = this.owner;
            if (page != null) {
                // focusedView is set to the grid itself, so a rebuilt view posts its
                // DeferredAction on resultGrid; the item at position in resultAdapter must be a
                // VodMovie.
                page.focusedView = page.resultGrid;
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new MovieDetailsFragment((VodMovie) page.resultAdapter.get(position)));
            }
        }
    }

    /**
     * Starts a fresh, non-appending search on each text change, including typing, clear, backspace
     * and the reset in setPinyinMode, unless page.inactive is set.
     */
    public static final class SearchTextWatcher implements TextWatcher {
        public SearchFragment owner;
        public SearchTextWatcher(SearchFragment page) {
            this.owner = page;
        }
        @Override 
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
        @Override 
        public void afterTextChanged(Editable editable) {
        }
        @Override 
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            SearchFragment page = this.owner;
            if (page != null) {
                int index = SearchFragment.DEFAULT_INDEX;
                if (!page.inactive) {
                    SearchFragment.loadSearchResults(page, false);
                }
            }
        }
    }

    /**
     * Disposes the running search and nulls the field, so a second call does nothing and
     * SearchResultListener sees no search in progress.
     */
    public final void cancelSearch() {
        if (this.searchDisposable != null) {
            DisposeHelper.dispose(this.searchDisposable);
            this.searchDisposable = null;
        }
    }

    /**
     * Creates presenters, listeners and searchConfig before any view exists; onCreateView uses the
     * resultPresenter, resultBridge, clickListener, textWatcher and rowSelectListener built
     * here, so this must run first.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        this.keyboardPresenter = new KeyboardPresenter(context);
        this.keyRowAdapter = new androidx.leanback.widget.ItemBridgeAdapter();
        this.resultPresenter = new MoviePresenter(context);
        this.resultBridge = new MoviePresenter.GridAdapter(resultPresenter);
        itemListener = new SearchKeyListener(this);
        this.keyboardPresenter.addListener(itemListener);
        this.resultPresenter.addListener(new SearchResultListener(this));
        clickListener = new SearchClickListener(this);
        searchConfig = new ScanParams();
        // reset runs first so the assignments below are the values the search starts from.
        searchConfig.reset();
        searchConfig.pageName = "SearchPage";
        searchConfig.pageId = "1-1-33";
        searchConfig.pageSize = getResources().getInteger(R.integer.search_video_item_count_in_page);
        searchConfig.cacheEnabled = true;
        searchConfig.loadEnabled = true;
        searchConfig.firstPage = 1;
        textWatcher = new SearchTextWatcher(this);
        tagHelper = new VodTagHelper();
        rowSelectListener = new SearchRowBridge(this);
    }

    @Override 
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Resources resources;
        // The hierarchy is inflated and wired only while rootView is null; a later call reuses the
        // same views, so listeners such as the text watcher are not added twice.
        if (this.rootView == null) {
            resources = getResources();
            this.rootView = (ViewGroup) inflater.inflate(R.layout.search_page_layout, container, false);
            this.searchInput = this.rootView.findViewById(R.id.search_page_layout_search_text);
            this.clearButton = this.rootView.findViewById(R.id.search_page_layout_new_search_clear);
            this.backButton = this.rootView.findViewById(R.id.search_page_layout_new_search_back);
            this.keyGrid = this.rootView.findViewById(R.id.search_page_layout_search_list);
            this.spaceButton = this.rootView.findViewById(R.id.search_page_layout_new_search_space);
            this.resultGrid = this.rootView.findViewById(R.id.search_page_layout_search_result);
            this.loadingView = this.rootView.findViewById(R.id.search_page_layout_loading_more);
            this.inputTypeView = this.rootView.findViewById(R.id.search_page_layout_new_input_type_v);
            this.pyLabel = this.rootView.findViewById(R.id.search_page_layout_new_py_v);
            this.zyLabel = this.rootView.findViewById(R.id.search_page_layout_new_zy_v);
            this.loadingView.setViewColor(resources.getColor(R.color.movies_page_kind_item_f_text_color));
            this.clearButton.setOnClickListener(this.clickListener);
            this.backButton.setOnClickListener(this.clickListener);
            this.spaceButton.setOnClickListener(this.clickListener);
            this.inputTypeView.setOnClickListener(clickListener);
            // One-time setup of the result grid's overlay and focus highlight.
            if (!resultPresenter.gridInitialized) {
                resultPresenter.gridInitialized = true;
                Context context = resultGrid.getContext();
                // overlayHelper is built once from the presenter's flags and ShadowSettings, and
                // overlayWrapper is created only when the new helper needs a wrapper.
                if (resultPresenter.overlayHelper == null) {
                    androidx.leanback.widget.ShadowOverlayHelper.Builder builder = new androidx.leanback.widget.ShadowOverlayHelper.Builder();
                    builder.needsOverlay(resultPresenter.dimmerEnabled);
                    builder.needsShadow(resultPresenter.shadowEnabled);
                    builder.needsRoundedCorner(resultPresenter.roundedCorners);
                    builder.preferZOrder(!ShadowSettings.getInstance(context).preferStaticShadows);
                    builder.keepForegroundDrawable(false);
                    builder.options(androidx.leanback.widget.ShadowOverlayHelper.Options.DEFAULT);
                    androidx.leanback.widget.ShadowOverlayHelper helper = builder.build(context);
                    resultPresenter.overlayHelper = helper;
                    if (helper.needsWrapper()) {
                        resultPresenter.overlayWrapper = new androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper(helper);
                    }
                }
                resultBridge.setWrapper(resultPresenter.overlayWrapper);
                resultPresenter.overlayHelper.prepareParentForShadow(resultGrid);
                resultGrid.setFocusDrawingOrderEnabled(resultPresenter.overlayHelper.getShadowType() != androidx.leanback.widget.ShadowOverlayHelper.SHADOW_DYNAMIC);
                androidx.leanback.widget.FocusHighlightHelper.setupBrowseItemFocusHighlight(resultBridge, resultPresenter.zoomFactor, resultPresenter.dimmerEnabled);
            }
            this.resultGrid.setAdapter(this.resultBridge);
            // Six keys per keyboard row; the result grid's three columns must match the divisor
            // used in SearchResultListener's paging check.
            this.keyGrid.setNumColumns(6);
            this.resultGrid.setNumColumns(3);
            this.keyGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.search_page_key_item_vertical_spacing));
            this.resultGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.search_page_result_item_vertical_spacing));
            this.resultGrid.addOnChildViewHolderSelectedListener(rowSelectListener);
            this.searchInput.addTextChangedListener(textWatcher);
            this.keyGrid.setAdapter(this.keyRowAdapter);
        }
        // The PinyinLoader task starts only while pageSubscription is null, runs on the background
        // pool, delivers on the main thread to ErrorOrLockConsumer(this, 1), and is disposed in
        // releaseResources.
        if (this.pageSubscription == null) {
            this.pageSubscription = new Task<>(new PinyinLoader(this)).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe(new ErrorOrLockConsumer(this, 1), Callbacks.MISSING_ERROR_HANDLER);
        }
        // A view remembered from an earlier click gets a DeferredAction posted on it, so that
        // action runs after onCreateView returns rather than inside it.
        if (this.focusedView != null) {
            View focusView = this.focusedView;
            focusView.post(new DeferredAction(this, 21));
        }
        return this.rootView;
    }

    @Override 
    public final void onPause() {
        super.onPause();
    }

    @Override 
    public final void onResume() {
        super.onResume();
    }

    /**
     * Only hides the loading ring; searchDisposable is left as it is.
     */
    @Override 
    public final void cancelTasks() {
        hideLoading();
    }

    @Override 
    public final void onStop() {
        super.onStop();
    }

    /**
     * Unregisters from FragmentRegistry, disposes the PinyinLoader subscription and the search, then
     * nulls each listener's owner so late callbacks return at their null checks, and clears
     * presenter items and handler owners before dropping them.
     */
    @Override 
    public final void releaseResources() {
        FragmentRegistry.getInstance().unregister(this);
        if (this.pageSubscription != null) {
            this.pageSubscription.cancel();
            this.pageSubscription = null;
        }
        cancelSearch();
        if (this.textWatcher != null) {
            this.textWatcher.owner = null;
            this.textWatcher = null;
        }
        if (this.clickListener != null) {
            this.clickListener.owner = null;
            this.clickListener = null;
        }
        if (this.itemListener != null) {
            this.itemListener.owner = null;
            this.itemListener = null;
        }
        if (this.keyboardPresenter != null) {
            this.keyboardPresenter.items.clear();
            this.keyboardPresenter.items = null;
            this.keyboardPresenter.clickHandler.owner = null;
            this.keyboardPresenter.clickHandler = null;
            this.keyboardPresenter.keyHandler.owner = null;
            this.keyboardPresenter.keyHandler = null;
            this.keyboardPresenter.focusHandler.owner = null;
            this.keyboardPresenter.focusHandler = null;
            this.keyboardPresenter = null;
        }
        if (this.resultPresenter != null) {
            this.resultPresenter.items.clear();
            this.resultPresenter.items = null;
            this.resultPresenter.clickHandler.owner = null;
            this.resultPresenter.clickHandler = null;
            this.resultPresenter.keyHandler.owner = null;
            this.resultPresenter.keyHandler = null;
            this.resultPresenter = null;
        }
    }

    public static void loadSearchResults(SearchFragment page, boolean append) {
        Task mappedTask;
        // Cancelling first means searchDisposable holds at most one search, so fast typing keeps
        // only the newest query running.
        page.cancelSearch();
        if (page.loadingView.getVisibility() != View.VISIBLE) {
            page.loadingView.setVisibility(View.VISIBLE);
            page.loadingView.startAnim();
        }
        // FilterLoader builds the source with the append flag, MovieScanMapper flat-maps it and
        // ListCountMapper maps the result; work runs on the background pool and results return on
        // the main thread.
        Task task = new Task<>(new FilterLoader(page, append, 1)).flatMap(new MovieScanMapper(page));
        mappedTask = task.map(new ListCountMapper(page)).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get());
        // The observer's three callbacks are a second FilterLoader with the same append flag,
        // ErrorOrLockConsumer(page, 0) and PinyinLoader, all bound to page.
        CallbackObserver observer = new CallbackObserver<>(new FilterLoader(page, append, 1), new ErrorOrLockConsumer(page, 0), new PinyinLoader(page));
        mappedTask.subscribeWith(observer);
        page.searchDisposable = observer;
    }

    /**
     * true highlights pyLabel and gives pyAdapter to keyRowAdapter, false does the same with
     * zyLabel and zyAdapter; the other label loses its background, and setText("") empties the
     * query.
     */
    public final void setPinyinMode(boolean pinyin) {
        if (pinyin) {
            this.pyLabel.setBackgroundResource(R.drawable.search_page_ex_py_v_bg);
            this.keyRowAdapter.setAdapter(pyAdapter);
            this.zyLabel.setBackgroundResource(0);
        } else {
            this.zyLabel.setBackgroundResource(R.drawable.search_page_ex_py_v_bg);
            this.keyRowAdapter.setAdapter(zyAdapter);
            this.pyLabel.setBackgroundResource(0);
        }
        this.searchInput.setText("");
    }

    /**
     * Acts only while the ring is visible, so calling it with no load showing does nothing; i is
     * called before the ring is hidden.
     */
    public final void hideLoading() {
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.stopAnim();
            this.loadingView.setVisibility(View.GONE);
        }
    }

    public Subscription pageSubscription;
    public EditText searchInput;
    /**
     * Last key view, or the result grid, that a click came from; A posts a DeferredAction on it
     * when the view is rebuilt.
     */
    public View focusedView;
    public RelativeLayout clearButton;
    public RelativeLayout backButton;
    public RelativeLayout spaceButton;
    public LVCircularRing loadingView;
    public LinearLayout inputTypeView;
    public TextView pyLabel;
    public TextView zyLabel;
    public ScanParams searchConfig;
    public KeyboardPresenter keyboardPresenter;
    public androidx.leanback.widget.ItemBridgeAdapter keyRowAdapter;
    public androidx.leanback.widget.ArrayObjectAdapter pyAdapter;
    public androidx.leanback.widget.ArrayObjectAdapter zyAdapter;
    public MoviePresenter resultPresenter;
    public androidx.leanback.widget.ArrayObjectAdapter resultAdapter;
    public MoviePresenter.GridAdapter resultBridge;
    public VerticalGridView keyGrid;
    public VerticalGridView resultGrid;
    public SearchKeyListener itemListener;
    public SearchClickListener clickListener;
    public SearchTextWatcher textWatcher;
    /**
     * The one active search from loadSearchResults; null or disposed means a new page may be
     * requested.
     */
    public CallbackObserver searchDisposable;
    public VodTagHelper tagHelper;
    public SearchRowBridge rowSelectListener;
    public AtomicInteger pageCounter = new AtomicInteger(0);
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    /**
     * Current keyboard choice, flipped by the input-type toggle and passed to setPinyinMode; true
     * selects pyAdapter.
     */
    public boolean pinyinMode = true;
    public boolean inactive;
}
