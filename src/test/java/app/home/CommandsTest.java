/*
 * Sends command intents to MainActivity and polls the main looper until the asynchronous result
 * shows up. A play command for a known channel must start LivePage, and that page must close when
 * its stream completes. An unknown channel, a script that evaluates to false and a script that
 * does not parse must each show the same failure toast. command() builds the intent and send()
 * delivers it to a freshly set-up activity.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import app.voice.CommandHandler;
import com.models.live.LivePage;
import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;

import java.util.function.BooleanSupplier;

import start.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import peep.tv.cr.R;

/** Commands sent to MainActivity, the live page they open, and scripts run through Rhino. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * Polls up to 1000 times, sleeping 10 ms and then running whatever is queued on the main
     * looper, so it waits about ten seconds at most. It does not assert the condition, so a
     * timeout is only caught by the test's own assertions afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent command(String action, String text) {
        return new Intent(CommandHandler.ACTION).putExtra(CommandHandler.EXTRA_ACTION, action)
                .putExtra(CommandHandler.EXTRA_TEXT, text);
    }

    /**
     * Every call builds and sets up a new MainActivity and then delivers the intent through
     * newIntent. The command therefore arrives as a new intent to a running activity rather than
     * as its launch intent.
     */
    private static MainActivity send(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(intent);
        return controller.get();
    }

    @Test
    public void playCommandOpensLivePageThatFinishesWhenStreamEnds() throws Exception {
        HttpServer server = TestServer.start();
        MainActivity main = send(command("play", "湖南卫视"));
        // Peeking leaves the started intent queued, so getNextStartedActivity on the next line can
        // still take it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePage.class.getName(), started.getComponent().getClassName());

        // LivePage is built from the captured intent, so it receives exactly the extras
        // MainActivity put there.
        LivePage page = Robolectric.buildActivity(LivePage.class, started).setup().get();
        VideoView video = page.findViewById(R.id.live_video);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/live/3.m3u8"));
        // Calling the completion listener with no player stands for the stream ending, and the
        // page must finish in response.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(page.isFinishing());
        server.stop(0);
    }

    @Test
    public void unknownChannelIsReportedAsFailed() throws Exception {
        send(command("play", "nowhere"));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The command could not be carried out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scriptRunsThroughTaskCallback() throws Exception {
        send(command("script", "importPackage(java.util); new ArrayList().isEmpty()"));
        // A condition that is never true runs all 1000 rounds, which gives the script time to
        // finish. The following null check then shows that a script returning true raises no
        // toast.
        idleUntil(() -> false);
        assertNull(ShadowToast.getLatestToast());
        // A script that evaluates to false counts as a failed command and raises the failure
        // toast.
        send(command("script", "1 == 2"));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The command could not be carried out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenScriptCountsAsFailed() throws Exception {
        // A syntax error is reported through the same failure toast as a false result.
        send(command("script", "this is not javascript"));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The command could not be carried out", ShadowToast.getTextOfLatestToast());
    }
}
