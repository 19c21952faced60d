/*
 * Reaches MoviesPageFragment from the simple home and checks its kind lists, its movie grid and
 * its filter menu against a local test server. openMovies() does the navigation and waits until a
 * first load has finished. movieSubscription being null, together with the expected videoArray
 * contents, is used as the sign that loading has ended. One test replaces scanParams to record
 * which thread reports the totals.
 */
package app.home;

import static org.junit.Assert.*;
import static start.MainLooper.idleUntil;

import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;

import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;
import com.vod.db.datas.VodMovie;
import common.ScanParams;


import start.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import presenter.MenuRowPresenter;

/** The movies page opened from the simple home against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoviesPageTest {
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Adds SimpleHomeFragment and waits for its kind grid to hold more than one item. It then
     * clicks position 1, which opens the movies page for that kind.
     */
    private MoviesPageFragment openMovies() throws InterruptedException {
        SimpleHomeFragment home = new SimpleHomeFragment();
        activity.changeFragmentAnim(home);
        idleUntil(() -> shown() == home);
        idleUntil(() -> home.kindGrid.getAdapter() != null && home.kindGrid.getAdapter().getItemCount() > 1);
        home.kindGrid.getChildAt(1).performClick();
        idleUntil(() -> shown() instanceof MoviesPageFragment);
        MoviesPageFragment page = (MoviesPageFragment) shown();
        // A non-empty videoArray alone is not enough, so the wait also requires movieSubscription
        // to be cleared before the tests read the grid.
        idleUntil(() -> page.videoArray.size() > 0 && page.movieSubscription == null);
        return page;
    }

    private static String title(MoviesPageFragment page, int i) {
        return ((TextView) page.leanVideoListView.getChildAt(i).findViewById(peep.tv.cr.R.id.h5_video_title))
                .getText().toString();
    }

    @Test
    public void listsKindsAndFillsGridWithFirstChildKind() throws Exception {
        MoviesPageFragment page = openMovies();
        // The first list shows five kinds and the second shows four child kinds of 电影. The first
        // child, 动作, is selected without any input.
        assertEquals("电影", page.currentKindNameText.getText().toString());
        assertEquals(5, page.firstListView.getChildCount());
        assertEquals(4, page.secondListView.getChildCount());
        assertEquals("动作", page.secondKind.getName());
        // two action movies of the kind, shown as cards in the grid
        assertEquals(2, page.leanVideoListView.getChildCount());
        for (int i = 0; i < 2; i++) {
            VodMovie m = (VodMovie) page.videoArray.get(i);
            // Every movie in the grid has type id 6, the child kind the grid was filled for, and
            // its card shows its title.
            assertEquals("6", m.getTypeId());
            assertEquals(m.getTitle(), title(page, i));
        }
        assertEquals("动作", page.screenResultsText.getText().toString());
        // choosing another kind in the first list reloads the child kinds and the grid
        page.firstListView.getChildAt(1).requestFocus();
        // The child kinds and the grid load separately, so one wait covers the new child kind, the
        // end of loading and the new grid contents.
        idleUntil(() -> page.secondKind != null && "国产剧".equals(page.secondKind.getName()) && page.movieSubscription == null
                && page.videoArray.size() == 2 && "12".equals(((VodMovie) page.videoArray.get(0)).getTypeId()));
        assertEquals(3, page.secondListView.getChildCount());
        // a kind without child kinds empties the second list and loads the whole kind
        page.firstListView.getChildAt(4).requestFocus();
        // The fifth kind has no child kinds, so secondKind becomes null and selectedSecondIndex
        // becomes -1. The grid then holds only movie 21.
        idleUntil(() -> page.secondKind == null && page.movieSubscription == null && page.videoArray.size() == 1
                && ((VodMovie) page.videoArray.get(0)).getVodId() == 21);
        assertEquals(0, page.secondListView.getChildCount());
        assertEquals(-1, page.selectedSecondIndex.get());
    }

    @Test
    public void filterButtonShowsAllPagesDownThenMenuAreaNarrowsGrid() throws Exception {
        MoviesPageFragment page = openMovies();
        // The one-element array lets the anonymous subclass below store the thread it saw.
        Thread[] scanThread = new Thread[1];
        // The subclass is installed before the filter click, so the scan started by that click
        // calls this setTotals.
        page.scanParams = new ScanParams() {
            @Override
            public void setTotals(int loaded, int count, int pages) {
                scanThread[0] = Thread.currentThread();
                super.setTotals(loaded, count, pages);
            }
        };
        page.filterLayout.performClick();
        // Six movies arrive first, out of eight in total, which leaves a next page to load.
        idleUntil(() -> page.movieSubscription == null && page.videoArray.size() == 6);
        // the scan runs off the main thread
        assertNotSame(Looper.getMainLooper().getThread(), scanThread[0]);
        assertEquals("全部", page.screenResultsText.getText().toString());
        // down on the last loaded row loads the next page of the eight movies
        page.videoPresenter.onKey(page.leanVideoListView.getChildAt(4), KeyEvent.KEYCODE_DPAD_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idleUntil(() -> page.movieSubscription == null && page.videoArray.size() == 8);
        // menu rows: area, language, year, type
        assertEquals(4, page.leanMenuView.getChildCount());
        ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) page.leanMenuView.findViewHolderForAdapterPosition(0);
        // Child 2 of the area row's content is the 香港 option.
        TextView hk = (TextView) ((MenuRowPresenter.ViewHolder) row.getViewHolder()).contentView.getChildAt(2);
        assertEquals("香港", hk.getText().toString());
        hk.performClick();
        // Picking 香港 narrows the eight movies to three. Each has that area, and the option and the
        // result text show the choice.
        idleUntil(() -> page.movieSubscription == null && page.videoArray.size() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("香港", ((VodMovie) page.videoArray.get(i)).getArea());
        }
        assertTrue(hk.isSelected());
        assertEquals("香港", page.screenResultsText.getText().toString());
    }
}
