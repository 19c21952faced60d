/*
 * Drives the search pages under Robolectric against the VOD server that setUp starts and tearDown
 * stops for each test. Each step changes what the page shows, then waits in idleUntil, which runs
 * the main looper until a condition on the fragment's fields holds and fails the test if it never
 * does. press finds a keyboard key by its view tag and clicks it.
 */
package app.home;

import static org.junit.Assert.*;
import static start.MainLooper.idleUntil;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.voice.CommandHandler;
import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;


import start.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Keyboard search with paging, and a search command's results grouped by type. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // TestServer.start also writes the server's address into the host setting, so it runs
        // before the activity is built and starts loading.
        server = TestServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Fragment shown() {
        return controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Key views may only be added after the page appears, so the search runs again on each idle
     * pass. The one-element array lets the lambda keep the match, and if several keys share a tag
     * the last one wins.
     */
    private static void press(SearchFragment page, String key) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < page.keyGrid.getChildCount(); i++) {
                if (key.equals(page.keyGrid.getChildAt(i).getTag())) {
                    found[0] = page.keyGrid.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    @Test
    public void typingOnTheKeyboardFindsMoviesAndDownLoadsTheNextPage() throws Exception {
        SearchFragment page = new SearchFragment();
        controller.get().changeFragmentAnim(page);
        idleUntil(() -> shown() == page && page.zyAdapter != null);
        press(page, "X");
        press(page, "J");
        // A null searchDisposable is taken as the search being finished, so the size is not read
        // while a load is still running.
        idleUntil(() -> page.resultAdapter != null && page.resultAdapter.size() == 2 && page.searchDisposable == null);
        assertEquals(2, page.searchConfig.total);
        // clearing the box searches everything: the first page of nine, then the next page on down
        page.rootView.findViewById(peep.tv.cr.R.id.search_page_layout_new_search_clear).performClick();
        idleUntil(() -> page.resultAdapter.size() == 9 && page.searchDisposable == null);
        // DPAD_DOWN from position 7, near the end of the nine loaded results, loads the next page
        // of nine, so the adapter grows to 18.
        new SearchFragment.SearchResultListener(page).onItemKeyCode(page.resultGrid, KeyEvent.KEYCODE_DPAD_DOWN, null, 7);
        idleUntil(() -> page.resultAdapter.size() == 18);
        // zhuyin keys search by the pinyin initials they stand for
        page.inputTypeView.performClick();
        press(page, "ㄒ");
        press(page, "ㄐ");
        idleUntil(() -> "ㄒㄐ".equals(page.searchInput.getText().toString()) && page.resultAdapter.size() == 2
                && page.searchDisposable == null);
    }

    @Test
    public void searchCommandShowsResultsGroupedByType() throws Exception {
        controller.newIntent(new Intent(CommandHandler.ACTION).putExtra(CommandHandler.EXTRA_ACTION, "search")
                .putExtra(CommandHandler.EXTRA_TEXT, "x"));
        // The command reaches the running activity as a new intent, and the pattern binds the
        // shown page so its movies and type rows can be checked.
        idleUntil(() -> shown() instanceof SearchResultsFragment page && page.movies.size() == 5
                && page.typeContainer.getChildCount() > 1);
    }
}
