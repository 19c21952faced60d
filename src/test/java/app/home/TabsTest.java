package app.home;

import static org.junit.Assert.*;
import static start.MainLooper.idleUntil;

import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;


import start.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tabs page: a tab per top kind, keys move between tabs and into the kind's movie grid. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static ContentFragment content(TabsFragment tabs) {
        return (ContentFragment) tabs.getChildFragmentManager().findFragmentById(peep.tv.cr.R.id.tabs_page_content);
    }

    private static boolean key(View view, int keyCode) {
        return view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void tabsSwitchKindsAndDownWalksTheGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabsFragment tabs = new TabsFragment();
        activity.changeFragmentAnim(tabs);
        idleUntil(() -> tabs.tabBar != null && tabs.tabBar.getChildCount() == 5
                && content(tabs).adapter.getItemCount() == 8);
        assertTrue(tabs.tabBar.getChildAt(0).isSelected());
        assertFalse(key(tabs.tabBar.getChildAt(0), KeyEvent.KEYCODE_DPAD_LEFT));
        // right selects the series tab, whose five movies fill a grid of four columns
        assertTrue(key(tabs.tabBar.getChildAt(0), KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, tabs.selectedIndex);
        ContentFragment series = content(tabs);
        idleUntil(() -> series.adapter.getItemCount() == 5 && series.grid.getChildCount() == 5);
        assertTrue(key(tabs.tabBar.getChildAt(1), KeyEvent.KEYCODE_DPAD_DOWN));
        idleUntil(() -> series.grid.getChildAt(0).hasFocus());
        // down from the second card has no card below it and goes to the last one
        series.grid.getChildAt(1).requestFocus();
        assertTrue(key(series.grid.getChildAt(1), KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(series.grid.getChildAt(4).hasFocus());
    }
}
