/*
 * Opens MovieDetailsFragment inside a MainActivity, with a local test server started before each
 * test and stopped after it. The tests check episode paging, playing an episode, the history entry
 * it writes, subtitle switching and removing a favourite. open() gives the fragment only a movie
 * id and waits until its video plays, so every test starts from a loaded, playing page. Stored
 * history and favourites go through the VodTagDBMgr singleton, using keys taken from ScanParams.
 */
package app.home;

import static org.junit.Assert.*;
import static start.MainLooper.idleUntil;

import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import common.ScanParams;
import start.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The details page against the stand-in server: episodes, playing, history and favourites. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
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

    /**
     * Only the vod id is set, so the title, intro and episodes the tests check must all come from
     * the server's answer for that id.
     */
    private MovieDetailsFragment open(int vodId) throws InterruptedException {
        VodMovie movie = new VodMovie();
        movie.setVodId(vodId);
        MovieDetailsFragment page = new MovieDetailsFragment(movie);
        activity.changeFragmentAnim(page);
        // videoView is tested for null because the wait can begin before the fragment has created
        // it.
        idleUntil(() -> page.videoView != null && page.videoView.isPlaying());
        return page;
    }

    @Test
    public void detailsShowEpisodesInPagesAndPlayingAddsHistory() throws Exception {
        MovieDetailsFragment page = open(9);
        assertEquals("山海情", page.titleText.getText().toString());
        assertEquals("西海固移民吊庄的奋斗史。", page.introText.getText().toString());
        // Twenty items on the first page, two page buttons, and three items on the second page
        // give 23 episodes in pages of twenty. Child 1 of the second page is therefore episode 22,
        // which is why the path ends in 22.m3u8 and the stored play position is 21.
        assertEquals(20, page.episodeItems.size());
        assertEquals(2, page.pagingGrid.getChildCount());
        page.pagingGrid.getChildAt(1).performClick();
        assertEquals(3, page.episodeItems.size());
        page.episodeGrid.getChildAt(1).performClick();
        String key = new ScanParams().historyQueryKey(activity);
        // The history row is written asynchronously, so the wait also polls the database.
        // queryMovie is called twice because the first call may still return null.
        idleUntil(() -> page.videoView.isPlaying() && VodTagDBMgr.Ins().queryMovie(key, 9) != null
                && VodTagDBMgr.Ins().queryMovie(key, 9).getPlayPos() == 21);
        assertTrue(page.videoView.videoPath.endsWith("/media/9/22.m3u8"));
        // resultArgs holds what the page reports back to its caller, here that a history entry was
        // added.
        assertTrue(page.resultArgs.getBoolean("KEY_HISTORY_ADD_DEL"));
        assertTrue(page.audioRow.getChildCount() == 2);
        assertEquals(0, page.subtitleItems.size());
    }

    @Test
    public void untitledMovieOfATenEpisodeTypePagesByTen() throws Exception {
        MovieDetailsFragment page = open(21);
        assertEquals(10, page.episodeItems.size());
        assertEquals(2, page.pagingGrid.getChildCount());
    }

    @Test
    public void chosenSubtitleShowsTheLineOfThePositionAndCloseHidesIt() throws Exception {
        MovieDetailsFragment page = open(2);
        // The subtitle row is filled after the page starts playing. Child 0 turns subtitles off,
        // as the last step shows, and children 1 and 2 pick the two tracks.
        idleUntil(() -> page.subtitleRow.getChildCount() == 3);
        page.subtitleRow.getChildAt(1).performClick();
        idleUntil(() -> "太阳将要毁灭".contentEquals(page.subtitleText.getText()));
        // After the seek to 40 s, the test sends an empty message to playerHandler and then waits
        // for the line belonging to the new position.
        page.videoView.seekTo(40000);
        page.playerHandler.sendEmptyMessage(0);
        idleUntil(() -> "人类推着地球去流浪".contentEquals(page.subtitleText.getText()));
        page.subtitleRow.getChildAt(2).performClick();
        // Choosing the other track changes the line shown at the same position.
        idleUntil(() -> "Mankind pushes the Earth away".contentEquals(page.subtitleText.getText()));
        page.subtitleRow.getChildAt(0).performClick();
        assertEquals(View.GONE, page.subtitleText.getVisibility());
    }

    @Test
    public void favouriteToggleFromFavouritesPageRemovesIt() throws Exception {
        // The favourite is put straight into the database, so the favourites page has exactly one
        // card to show.
        VodMovie fav = new VodMovie();
        fav.setVodId(12);
        fav.setTitle("请回答1988");
        fav.setTypeId("14");
        VodTagDBMgr.Ins().addFavMovie(fav);
        RecordFragment records = RecordFragment.collectFragment();
        activity.changeFragmentAnim(records);
        idleUntil(() -> records.movieGrid != null && records.movieGrid.getChildCount() == 1);
        records.movieGrid.getChildAt(0).performClick();
        // The card's click opens the details page and keeps it in records.openedDetails, which
        // starts out null.
        idleUntil(() -> records.openedDetails != null && records.openedDetails.videoView != null
                && records.openedDetails.videoView.isPlaying());
        MovieDetailsFragment page = records.openedDetails;
        // collected is true because the movie was already a favourite when the page opened.
        assertTrue(page.collected);
        assertEquals(3, page.subtitleItems.size());
        page.favButton.performClick();
        String key = new ScanParams().favQueryKey(activity);
        // The toggle finishes asynchronously, so the test waits for the flag before it checks the
        // database row and the result flag.
        idleUntil(() -> !page.collected);
        assertNull(VodTagDBMgr.Ins().queryMovie(key, 12));
        assertFalse(page.resultArgs.getBoolean("KEY_FAV_ADD_DEL"));
        // Going back hands resultArgs to RecordFragment, which drops the removed movie from both
        // its position map and its adapter.
        activity.onBackPressed();
        idleUntil(() -> records.positionByVodId.isEmpty());
        assertEquals(0, records.movieAdapter.size());
    }
}
