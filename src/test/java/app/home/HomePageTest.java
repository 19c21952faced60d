/*
 * Starts the app against a local test server and drives the home fragment shown in
 * android.R.id.content. The tests cover live channels and their favourites across a restart,
 * switching between kinds, opening details and recommendations from a card, and opening the
 * personal centre from the menu. Views are found by their visible text with find() and card(). The
 * local idleUntil also moves the looper clock forward, so delayed work runs.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.models.live.LivePage;
import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import live.ChannelCache;
import start.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import peep.tv.cr.R;

/** The home from the app's start: kinds, rows per kind, movie cards and the menu. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private HttpServer server;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        startApp();
    }

    /**
     * Builds a new MainActivity and replaces both activity and home. It then waits until the kind
     * list holds more than two kinds, which the tests below index up to position 2. Calling it a
     * second time is how a test restarts the app.
     */
    private void startApp() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) shown();
        idleUntil(() -> home.kindAdapter.size() > 2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each round advances the main looper's clock by 50 ms, so delayed posts run as well. The
     * final assert makes a timeout fail here rather than later.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches and that is actually
     * shown. Hidden rows of another kind are therefore not matched.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView t && text.contentEquals(t.getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs from the label to its nearest clickable ancestor. find() must already succeed,
     * because a null label throws on the first isClickable call.
     */
    private static View card(View root, String name) {
        View card = find(root, name);
        while (!card.isClickable()) {
            card = (View) card.getParent();
        }
        return card;
    }

    @Test
    public void liveKindShowsChannelsWhoseFavouritesOutlastARestart() throws Exception {
        selectKind(0);
        idleUntil(() -> find(home.rootView, "CCTV-5") != null);
        // A long press and then the confirm button add CCTV-5 to the favourites, which then appear
        // as the 我的收藏 group.
        card(home.rootView, "CCTV-5").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h3_confirm_ok_v).performClick();
        idleUntil(() -> find(home.rootView, "我的收藏") != null);
        // a restart rebuilds the favourites from the stored names
        ChannelCache.groups.clear();
        ChannelCache.channelCount = 0;
        startApp();
        selectKind(0);
        View root = home.rootView;
        idleUntil(() -> find(root, "我的收藏") != null);
        // A long press on the favourite now removes it. The group disappears while CCTV-5 stays
        // listed in its own group.
        card(root, "CCTV-5").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h3_confirm_ok_v).performClick();
        idleUntil(() -> find(root, "我的收藏") == null && find(root, "CCTV-5") != null);
        // A plain click on a channel card starts LivePage, with the stream address in the chal_url
        // extra.
        card(root, "CCTV-1").performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePage.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getStringExtra("chal_url").endsWith("/live/1.m3u8"));
    }

    /**
     * Changes the selection and then lets 160 ms of real time and 200 ms of looper time pass. It
     * checks nothing, so callers wait for the result themselves.
     */
    private void selectKind(int position) throws InterruptedException {
        home.kindListView.setSelectedPosition(position);
        Thread.sleep(160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void slidingBetweenKindsSwapsRowsAndACardOpensDetails() throws Exception {
        View root = home.rootView;
        selectKind(1);
        idleUntil(() -> find(root, "战狼") != null);
        selectKind(2);
        idleUntil(() -> find(root, "[HD]长江七号") != null);
        // The first kind's movie is gone after the switch, so the rows were replaced rather than
        // added to.
        assertNull(find(root, "战狼"));

        card(root, "[HD]长江七号").performClick();
        idleUntil(() -> shown() instanceof MovieDetailsFragment);
        // recommendations come from the card's row; back from one finds the first movie playing
        MovieDetailsFragment first = (MovieDetailsFragment) shown();
        idleUntil(() -> first.recommendLayout.getChildCount() > 0 && first.videoView.isPlaying());
        first.recommendLayout.getChildAt(0).performClick();
        // Opening a recommendation replaces the shown fragment. Going back must bring the same
        // first instance back, playing, with the pause label on its button.
        idleUntil(() -> shown() != first);
        activity.onBackPressed();
        idleUntil(() -> shown() == first && first.videoView.isPlaying());
        assertEquals(first.getString(R.string.movie_details_page_pause), first.pauseButton.getText().toString());
    }

    @Test
    public void menuOpensPersonalCentreAndBackReturnsHome() throws Exception {
        // The menu is a popup window held in popupHolder. Choosing the personal item must close it
        // and show PersonalCenterFragment, and going back returns to this home instance.
        home.showMenu();
        idleUntil(() -> home.popupHolder.window.isShowing());
        home.popupHolder.window.getContentView().findViewById(R.id.h3_menu_personal_v).performClick();
        idleUntil(() -> shown() instanceof PersonalCenterFragment);
        assertFalse(home.popupHolder.window.isShowing());
        activity.onBackPressed();
        idleUntil(() -> shown() == home);
    }
}
