/*
 * Checks that MainActivity, started against the VOD server, shows HomeFragment with a kind name it
 * loaded, and that back after changeFragmentAnim returns to home. The idleUntil here does not
 * assert, so the assertions after it report a timeout.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;
import fragments.BaseFragment;

/** The app's start: MainActivity opens the home page filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and a looper idle, about ten seconds, so background
        // loads can post their results.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A depth-first search for a visible TextView with exactly this text. A hidden view hides its
     * whole subtree, because the method returns before visiting children.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView textView && text.contentEquals(textView.getText())) {
            return true;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object shownPage(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startShowsHomeFromServerAndBackReturnsToIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        idleUntil(() -> shows(decor, "动作"));
        assertTrue(shownPage(activity) instanceof HomeFragment);
        assertTrue(shows(decor, "动作"));

        BaseFragment next = new BaseFragment();
        activity.changeFragmentAnim(next);
        // The page change is read only after idling the main looper, where the committed
        // transaction runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, shownPage(activity));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(activity) instanceof HomeFragment);
    }
}
