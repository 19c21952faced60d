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
import com.models.live.datas.Chal;
import com.tvsuperman.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import live.ChannelCache;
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

    private static MainActivity send(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(intent);
        return controller.get();
    }

    @Test
    public void playCommandOpensLivePageThatFinishesWhenStreamEnds() throws Exception {
        Chal chal = new Chal("CCTV-1", "http://127.0.0.1:1/live/1.m3u8");
        List<Chal> all = new ArrayList<>();
        all.add(chal);
        ChannelCache.groups.put("all", new ArrayList<>(all));
        MainActivity main = send(command("play", "CCTV-1"));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePage.class.getName(), started.getComponent().getClassName());

        LivePage page = Robolectric.buildActivity(LivePage.class, started).setup().get();
        VideoView video = page.findViewById(R.id.live_video);
        assertEquals("http://127.0.0.1:1/live/1.m3u8", shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(page.isFinishing());
        ChannelCache.groups.clear();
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
        idleUntil(() -> false);
        assertNull(ShadowToast.getLatestToast());
        send(command("script", "1 == 2"));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The command could not be carried out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenScriptCountsAsFailed() throws Exception {
        send(command("script", "this is not javascript"));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The command could not be carried out", ShadowToast.getTextOfLatestToast());
    }
}
