/*
 * A movie's details page: its info, episodes in pages, recommendations and a small player with
 * speed, decode, aspect ratio, subtitle and audio choices. DetailsStepHandler loads it; playing an
 * episode adds it to the history and the favourite button toggles it, both written to resultArgs
 * for the records page.
 */
package app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import api.VodApi;
import com.datas.DetailsRvItem;
import com.models.vod.base.BaseActivity;
import com.models.vod.views.medias.IjkVideoView;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VODDetail;
import com.vod.db.datas.VodMovie;

import java.util.List;

import org.json.JSONArray;

import fragments.BaseFragment;
import functions.Consumer;
import helpers.PlayerSettings;
import mainthread.MainThreadScheduler;
import peep.tv.cr.R;
import presenters.CardPresenter;
import schedulers.BackgroundSchedulers;
import streams.Emitter;
import streams.Source;
import subtitles.SubtitleStore;
import tasks.Task;

public class MovieDetailsFragment extends BaseFragment {
    public final VodMovie movie;
    /**
     * HistoryFavCallbacks.accept writes the keys "KEY_FAV_ADD_DEL" (the new favourite state) and
     * "KEY_FAV_MOVIE" here.
     */
    public final Bundle resultArgs = new Bundle();
    public VODDetail detail;
    public List<VODDetail.PlayUrl> playUrls;
    public boolean infoBound, collected;
    public PlayerSettings playerConfig;
    /**
     * Each option index is a position in its matching adapter (speedIndex in speedItems, and so
     * on); curPage is the episode page that holds the playing episode.
     */
    public int speedIndex, decodeIndex, aspectRatioIndex, subtitleIndex, audioTrackIndex, curPage;
    public ArrayObjectAdapter speedItems, decodeItems, aspectRatioItems, subtitleItems, audioItems, episodeItems, recommendAdapter;
    /**
     * The kind numbers decide the work: choose uses 0 to 4 to pick the option adapter, and
     * onBindViewHolder treats each item by its class.
     */
    public final ItemController speedController = new ItemController(0), decodeController = new ItemController(1),
            aspectRatioController = new ItemController(2), subtitleController = new ItemController(3),
            audioController = new ItemController(4), episodeController = new ItemController(5),
            pagingController = new ItemController(6);
    public OptionRow speedRow, decodeRow, aspectRatioRow, subtitleRow, audioRow;
    public ItemBridgeAdapter episodeBridge;
    public IjkVideoView videoView;
    public VerticalGridView episodeGrid, pagingGrid, recommendLayout;
    public ScrollView scrollView;
    public TextView introText, speedText, titleText, infoText, subtitleText;
    /** The shown subtitle's timed lines, each [from ms, to ms, text]; null when none is shown. */
    public JSONArray subtitleLines;
    public Button pauseButton, fullButton, favButton;
    public SeekBar seekBar;
    public PlayerHandler playerHandler;

    public MovieDetailsFragment(VodMovie movie) {
        this.movie = movie;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerConfig = new PlayerSettings(getContext());
        // The handler is created before the view, because the pause button, the seek bar and the
        // player listeners all use it.
        playerHandler = new PlayerHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page brought back keeps its existing view, so the loads below run only when the view
        // is first built.
        if (null != rootView) return rootView;
        rootView = (ViewGroup) inflater.inflate(R.layout.movie_details_page_layout, container, false);
        scrollView = (ScrollView) rootView;
        videoView = rootView.findViewById(R.id.md_video);
        pauseButton = rootView.findViewById(R.id.md_pause);
        seekBar = rootView.findViewById(R.id.md_seek);
        speedText = rootView.findViewById(R.id.md_speed);
        fullButton = rootView.findViewById(R.id.md_full);
        favButton = rootView.findViewById(R.id.md_fav);
        titleText = rootView.findViewById(R.id.md_title);
        infoText = rootView.findViewById(R.id.md_info);
        subtitleText = rootView.findViewById(R.id.md_subtitle);
        introText = rootView.findViewById(R.id.md_intro);
        pagingGrid = rootView.findViewById(R.id.md_pages);
        episodeGrid = rootView.findViewById(R.id.md_episodes);
        recommendLayout = rootView.findViewById(R.id.md_recommend);
        LinearLayout box = rootView.findViewById(R.id.md_box);
        OptionRow[] rows = new OptionRow[5];
        // The five rows go in at child positions 7 to 11 of md_box, in the order speed, decode,
        // aspect ratio, subtitle, audio, which matches kinds 0 to 4. The box must already have at
        // least 7 children, or addView throws.
        for (int i = 0; i < 5; i++) box.addView(rows[i] = new OptionRow(), 7 + i);
        speedRow = rows[0]; decodeRow = rows[1]; aspectRatioRow = rows[2]; subtitleRow = rows[3]; audioRow = rows[4];
        pagingGrid.setNumColumns(8);
        recommendLayout.setNumColumns(5);
        CardPresenter cards = new CardPresenter(3);
        // A recommended card opens a new details page for the movie kept in the card's tag.
        cards.clickListener = v -> ((BaseActivity) getActivity()).changeFragmentAnim(new MovieDetailsFragment((VodMovie) v.getTag()));
        recommendAdapter = new ArrayObjectAdapter(cards);
        recommendLayout.setAdapter(new ItemBridgeAdapter(recommendAdapter));
        pauseButton.setText(R.string.movie_details_page_pause);
        pauseButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) videoView.pause(); else videoView.start();
            // The label is chosen after the toggle, from the player's new state.
            pauseButton.setText(videoView.isPlaying() ? R.string.movie_details_page_pause : R.string.movie_details_page_play);
            // Message 0 restarts the once-a-second seek bar and subtitle updates after playback
            // resumes.
            playerHandler.sendEmptyMessage(0);
            playerHandler.post(new FocusTask(playerHandler, 1, 1));
        });
        seekBar.setOnSeekBarChangeListener(playerHandler);
        fullButton.setOnClickListener(v -> {
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // The height switches between full height and 240 dp in pixels; for example, a density
            // of 2.0 gives 480 px.
            lp.height = lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? (int) (240 * getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
        });
        favButton.setOnClickListener(v -> {
            HistoryFavCallbacks cb = new HistoryFavCallbacks(this, 1);
            // The database write runs on the io thread; cb.accept then flips collected on the main
            // thread and redraws the button.
            new Task<>(cb).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe(cb);
        });
        videoView.setOnPreparedListener(mp -> {
            new Task<>(new DetailsStepHandler(this, 2)).subscribe(new DetailsStepHandler(this, 3));
            // Each newly prepared source gets the chosen speed again through choose, so speedItems
            // must already hold the speed options when the player is prepared.
            choose(speedController, speedItems.get(speedIndex));
            playerHandler.sendEmptyMessage(0);
        });
        videoView.setOnCompletionListener(mp -> {
            // The next episode starts on its own, and playback stops after the last one; for
            // example, with 12 episodes, position 11 gives 12 < 12 and nothing more plays.
            if (movie.getPlayPos() + 1 < playUrls.size()) play(movie.getPlayPos() + 1);
        });
        new Task<>(new DetailsStepHandler(this, 9)).subscribe(new DetailsStepHandler(this, 5));
        Task.from(() -> VodApi.getInstance().detail(movie.getVodId())).subscribeOn(BackgroundSchedulers.io)
                .map(new DetailsStepHandler(this, 2)).observeOn(MainThreadScheduler.get())
                .subscribe(new DetailsStepHandler(this, 2), e -> new DetailsStepHandler(this, 2).accept(null));
        new Task<>(new DetailsStepHandler(this, 0)).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get())
                .subscribe(new DetailsStepHandler(this, 0), new DetailsStepHandler(this, 1));
        return rootView;
    }

    @Override
    public void onLeave() {
        // Only the player is paused; the update ticks stop on their own at the next tick, because
        // isPlaying is then false.
        videoView.pause();
    }

    /** Back brought the page to the front again: the player goes on. */
    @Override
    public void refresh() {
        videoView.start();
        pauseButton.setText(R.string.movie_details_page_pause);
        playerHandler.sendEmptyMessage(0);
    }

    @Override
    public void release() {
        // Pending ticks and posted focus tasks are removed before the player is released, so none
        // of them touches a released video view.
        playerHandler.removeCallbacksAndMessages(null);
        if (null != videoView) videoView.release();
    }

    public int rowsOfPage() {
        // Type ids "4" to "7", compared as strings, show 10 episodes per page; every other type
        // shows 20.
        return java.util.Arrays.asList("4", "5", "6", "7").contains(movie.getTypeId()) ? 10 : 20;
    }

    public void bindMovieDetails(VodMovie m) {
        infoBound = true;
        titleText.setText(m.getTitle());
        infoText.setText(TextUtils.join(" / ", new Object[]{m.getYear(), m.getArea(), m.getDirector(), m.getActor(), m.getScore()}));
        favButton.setText(collected ? R.string.movie_details_page_unfav : R.string.movie_details_page_fav);
    }

    /** Marks the shown page and the active episode. */
    public void updateEpisodePage() {
        // For example, playPos 25 with 20 per page gives page 1.
        curPage = movie.getPlayPos() / rowsOfPage();
        if (null != episodeBridge) episodeBridge.notifyDataSetChanged();
        if (null != pagingGrid.getAdapter()) pagingGrid.getAdapter().notifyDataSetChanged();
    }

    public void showPage(int page) {
        int s = page * rowsOfPage();
        episodeItems.clear();
        // The end is capped at the list size; for example, page 1 of 25 episodes with 20 per page
        // holds episodes 20 to 24.
        episodeItems.addAll(0, playUrls.subList(s, Math.min(s + rowsOfPage(), playUrls.size())));
        pagingController.select(pagingGrid, page);
    }

    /** Scrolls the episodes to the page of the episode watched last. */
    public void loadPlayHistory() {
        // The episode's place within its page is selected; for example, playPos 25 with 20 per
        // page selects row 5.
        episodeGrid.setSelectedPosition(movie.getPlayPos() % rowsOfPage());
    }

    /** Loads the playing episode's subtitle in the language stored in SubtitleStore. */
    public void loadSubtitles() {
        int id = movie.getVodId(), ep = movie.getPlayPos();
        String lang = SubtitleStore.getInstance().getLang(id);
        // The old line is cleared at once, so the previous episode's or language's subtitle does
        // not stay on screen while the new one loads.
        subtitleLines = null;
        showSubtitle();
        Task.from(() -> VodApi.getInstance().subtitle(id, ep, lang)).subscribeOn(BackgroundSchedulers.io)
                .observeOn(MainThreadScheduler.get()).subscribe(lines -> {
                    // a load that a newer choice or episode replaced shows nothing
                    if (lang.equals(SubtitleStore.getInstance().getLang(id)) && ep == movie.getPlayPos()) {
                        subtitleLines = lines;
                        showSubtitle();
                    }
                }, new IgnoringErrorConsumer());
    }

    /** Shows the subtitle line of the playing position, or hides the line when there is none. */
    public void showSubtitle() {
        int pos = videoView.getCurrentPosition();
        String line = null;
        // The null check runs on every pass, so a missing list just shows nothing. When several
        // lines cover pos, the last one wins. The end time is exclusive: with [1000, 3000, "a"],
        // pos 2000 shows "a" and pos 3000 shows nothing.
        for (int i = 0; null != subtitleLines && i < subtitleLines.length(); i++) {
            JSONArray l = subtitleLines.optJSONArray(i);
            if (l.optInt(0) <= pos && pos < l.optInt(1)) line = l.optString(2);
        }
        subtitleText.setText(line);
        subtitleText.setVisibility(null == line ? View.GONE : View.VISIBLE);
    }

    public void reloadPlayUrl() {
        // Nothing happens before the play list is loaded, or when it is empty.
        if (null != playUrls && !playUrls.isEmpty()) play(movie.getPlayPos());
    }

    public void play(int pos) {
        movie.setPlayPos(pos);
        // activeIndex holds the PlayUrl's urlIndex, not its position in the list, because
        // ItemController compares urlIndex to highlight the playing episode.
        episodeController.activeIndex = playUrls.get(pos).getUrlIndex();
        videoView.hardDecode = playerConfig.isHardDecode();
        // The stored aspect ratio is used, or IjkVideoView's default when none is stored.
        videoView.setAspectRatio(playerConfig.prefs.getInt(getString(R.string.pref_key_aspect_ratio), IjkVideoView.getAspectRatioDefault()));
        videoView.setVideoPath(playUrls.get(pos).getUrl());
        videoView.start();
        pauseButton.setText(R.string.movie_details_page_pause);
        updateEpisodePage();
        playerHandler.post(new FocusTask(playerHandler, pos % rowsOfPage(), 0));
        HistoryFavCallbacks cb = new HistoryFavCallbacks(this, 0);
        // The history write runs on the io thread and its result is dropped; collected is left
        // alone.
        new Task<>(cb).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get())
                .map(new HistoryBundleMapper(cb)).subscribe(b -> { });
    }

    public void choose(ItemController c, Object item) {
        // The item's class picks the action: a PlayUrl plays its position in playUrls, a String is
        // a page title whose index goes to showPage, and anything else is an option item of kind
        // c.kind.
        if (item instanceof VODDetail.PlayUrl) {
            play(playUrls.indexOf(item));
            return;
        }
        if (item instanceof String) {
            showPage(detail.getPageTitles().indexOf(item));
            return;
        }
        DetailsRvItem it = (DetailsRvItem) item;
        ArrayObjectAdapter items = c.kind == 0 ? speedItems : c.kind == 1 ? decodeItems : c.kind == 2 ? aspectRatioItems : c.kind == 3 ? subtitleItems : audioItems;
        int idx = items.indexOf(it);
        // Status 0 marks the chosen item and 1 all the others; onBindViewHolder activates the
        // views with status 0.
        for (int i = 0; i < items.size(); i++) ((DetailsRvItem) items.get(i)).setStatus(i == idx ? 0 : 1);
        items.notifyArrayItemRangeChanged(0, items.size());
        String val = it.getVal();
        switch (c.kind) {
        case 0:
            speedIndex = idx;
            // The value is a speed factor parsed as a float, for example "1.5".
            videoView.setSpeed(Float.parseFloat(val));
            new DetailsStepHandler(this, 4).accept(it.getKey());
            break;
        case 1:
            decodeIndex = idx;
            // The first decode item stands for hard decoding. The episode restarts because play
            // reads isHardDecode only when it starts a source.
            playerConfig.prefs.edit().putBoolean(PlayerSettings.KEY_HARD_DECODE, idx == 0).apply();
            play(movie.getPlayPos());
            break;
        case 2:
            aspectRatioIndex = idx;
            // The ratio is stored so that play applies it again to later episodes.
            playerConfig.prefs.edit().putInt(getString(R.string.pref_key_aspect_ratio), Integer.parseInt(val)).apply();
            videoView.setAspectRatio(Integer.parseInt(val));
            break;
        case 3:
            subtitleIndex = idx;
            SubtitleStore.getInstance().putLang(movie.getVodId(), val);
            subtitleLines = null;
            showSubtitle();
            // The first subtitle item loads nothing, so the subtitle line stays hidden.
            if (idx > 0) loadSubtitles();
            break;
        default:
            audioTrackIndex = idx;
            // The audio item's value is the track number handed to selectTrack.
            videoView.selectTrack(Integer.parseInt(val));
        }
    }

    /** Draws option (kinds 0-4), episode (5) and page (6) items; a click chooses the item. */
    public final class ItemController extends Presenter {
        public final int kind;
        public boolean gridBound, focusDimmer;
        public int focusZoom = 1, activeIndex = -1;

        ItemController(int kind) {
            this.kind = kind;
        }

        public void select(VerticalGridView grid, int pos) {
            grid.setSelectedPosition(pos);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView v = new TextView(parent.getContext());
            v.setFocusable(true);
            v.setPadding(16, 8, 16, 8);
            v.setBackgroundResource(R.drawable.h7_item_bg);
            // The click reads the tag set at bind time, so a recycled view always chooses the item
            // it currently shows.
            v.setOnClickListener(view -> choose(this, view.getTag()));
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            TextView v = (TextView) holder.view;
            v.setTag(item);
            if (item instanceof DetailsRvItem) {
                DetailsRvItem it = (DetailsRvItem) item;
                v.setText(it.getKey());
                if (null != it.getFont()) v.setTypeface(it.getFont());
                v.setActivated(0 == it.getStatus());
            } else if (item instanceof VODDetail.PlayUrl) {
                v.setText(((VODDetail.PlayUrl) item).getName());
                v.setActivated(((VODDetail.PlayUrl) item).getUrlIndex() == activeIndex);
            } else {
                v.setText((String) item);
                // A page title is shown active when its index in getPageTitles equals curPage.
                v.setActivated(detail.getPageTitles().indexOf(item) == curPage);
            }
        }
    }

    /** One line of option items. */
    public final class OptionRow extends VerticalGridView {
        OptionRow() {
            super(MovieDetailsFragment.this.getContext());
            setNumColumns(8);
        }

        public void bindItems(ArrayObjectAdapter items) {
            setAdapter(new ItemBridgeAdapter(items));
        }
    }

    /** Keeps the seek bar and the subtitle line on the playing position and seeks when the user moves it. */
    public static final class PlayerHandler extends Handler implements SeekBar.OnSeekBarChangeListener {
        public final MovieDetailsFragment owner;

        PlayerHandler(MovieDetailsFragment owner) {
            // The handler uses the main looper, so handleMessage can update the seek bar and the
            // subtitle view.
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any tick already queued is dropped first, so repeated sendEmptyMessage(0) calls
            // still leave a single once-a-second chain.
            removeMessages(0);
            owner.seekBar.setMax(owner.videoView.getDuration());
            owner.seekBar.setProgress(owner.videoView.getCurrentPosition());
            owner.showSubtitle();
            // The chain continues only while the video plays; after a pause, a new message 0 is
            // needed to start it again.
            if (owner.videoView.isPlaying()) sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only moves made by the user seek; the handler's own setProgress calls arrive with
            // fromUser false, so they cause no seek.
            if (fromUser) {
                owner.videoView.seekTo(progress);
                post(new FocusTask(this, 0, 1));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    }

    /** Mode 0 adds the movie to the history, mode 1 toggles it as a favourite. */
    public static final class HistoryFavCallbacks implements Source<Object>, Consumer<Object> {
        public final MovieDetailsFragment owner;
        public final int mode;

        HistoryFavCallbacks(MovieDetailsFragment owner, int mode) {
            this.owner = owner;
            this.mode = mode;
        }

        @Override
        public void subscribe(Emitter<Object> emitter) {
            VodTagDBMgr db = VodTagDBMgr.Ins();
            VodMovie movie = owner.movie;
            if (0 == mode) {
                db.addHistoryMovie(movie);
            } else if (owner.collected) {
                db.deleteFavMovie(movie.getVodId());
            } else {
                db.addFavMovie(movie);
            }
            emitter.onNext(movie);
            emitter.onComplete();
        }

        @Override
        public void accept(Object movie) {
            // collected is flipped without checking the database result, then the new state and
            // the movie go into resultArgs and the button label is redrawn.
            owner.collected = !owner.collected;
            owner.resultArgs.putBoolean("KEY_FAV_ADD_DEL", owner.collected);
            owner.resultArgs.putParcelable("KEY_FAV_MOVIE", owner.movie);
            owner.bindMovieDetails(owner.movie);
        }
    }

    /** The favourite lookup failed: the movie counts as not a favourite. */
    public static final class FavoriteFailureHandler implements Consumer<Throwable> {
        public final MovieDetailsFragment owner;

        public FavoriteFailureHandler(MovieDetailsFragment owner) {
            this.owner = owner;
        }

        @Override
        public void accept(Throwable e) {
            // Only the flag is reset; the button label is not redrawn here.
            owner.collected = false;
        }
    }
}
