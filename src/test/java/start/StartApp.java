/*
 * The start command (see README): starts the stand-in VOD server, points the VOD host setting at
 * it, runs MainActivity under Robolectric and prints what the first screen shows. Its name keeps
 * it out of the normal test run; run it with -Dtest=StartApp.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.utils.HostUtil;
import com.tvsuperman.MainActivity;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.VodServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port property, 8099 by default, is passed to VodServer.main as text and parsed again
        // for waitForPort.
        String port = System.getProperty("port", "8099");
        Thread serverThread = new Thread(() -> {
            try {
                VodServer.main(new String[]{port});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Marking the thread as a daemon lets the JVM exit when the test returns, even though the
        // server is never stopped.
        serverThread.setDaemon(true);
        serverThread.start();
        // Blocks until a connection succeeds, so the activity's first requests do not reach a
        // closed port.
        waitForPort(Integer.parseInt(port));

        RuntimeEnvironment.getApplication().getSharedPreferences(HostUtil.PREFS, Context.MODE_PRIVATE)
                .edit().putString(HostUtil.KEY_HOST, "http://localhost:" + port).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the loads reach the server and their results come back on the main looper.
        long seconds = Long.getLong("start.seconds", 5);
        // start.seconds, 5 by default, times 10 rounds of 100 ms of looper time plus 100 ms of
        // real sleep. With 5 that is 50 rounds, about five seconds.
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        // A page must be shown in the content view here. If none is, getClass throws a
        // NullPointerException.
        System.out.println("Page: " + activity.getFragmentManager().findFragmentById(android.R.id.content).getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /**
     * Tries to connect up to 100 times, 100 ms apart, about ten seconds, then throws.
     * Try-with-resources closes each test socket at once.
     */
    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("VOD server did not start on port " + port);
    }

    /**
     * Walks the tree depth first in child order. It skips hidden views with their subtrees and
     * TextViews with empty text.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView text && text.getText().length() > 0) {
            texts.add(text.getText().toString());
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
