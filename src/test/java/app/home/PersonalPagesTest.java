/*
 * Opens the simple home, personal centre, records, login and error pages in a MainActivity, with a
 * local test server started before each test and stopped after it. open() swaps in a page with
 * changeFragmentAnim and waits until it is the fragment in android.R.id.content. The records test
 * seeds history through VodTagDBMgr and then feeds result bundles to applyResult. The login tests
 * enter credentials and wait for either the home page or the error page.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static start.MainLooper.idleUntil;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.models.live.LivePage;
import com.sun.net.httpserver.HttpServer;
import com.tvsuperman.MainActivity;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;


import helpers.PlayerSettings;
import start.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import peep.tv.cr.R;

/** Simple home, personal centre, records, login and error pages from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {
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
     * Returns the same page it was given, once it is the fragment shown, so callers can use it
     * directly.
     */
    private <T extends androidx.fragment.app.Fragment> T open(T page) throws InterruptedException {
        activity.changeFragmentAnim(page);
        idleUntil(() -> shown() == page);
        return page;
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * An id and a title are all the records tests need a movie to have.
     */
    private static VodMovie movie(int id, String title) {
        VodMovie m = new VodMovie();
        m.setVodId(id);
        m.setTitle(title);
        return m;
    }

    @Test
    public void simpleHomeShowsKindsAndMacAndOpensAKindsMovies() throws Exception {
        SimpleHomeFragment page = open(new SimpleHomeFragment());
        idleUntil(() -> page.kindGrid.getAdapter() != null && page.kindGrid.getAdapter().getItemCount() > 0);
        // live, two kinds, records; then the two other kinds padded to the four columns
        assertEquals(8, page.kindGrid.getAdapter().getItemCount());
        TextView live = page.kindGrid.getChildAt(0).findViewById(R.id.simple_home_kind_name_v);
        assertEquals("直播", live.getText().toString());
        // Position 0 starts LivePage as a separate activity instead of changing the fragment.
        page.kindGrid.getChildAt(0).performClick();
        assertEquals(LivePage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The MAC address text is filled in asynchronously.
        idleUntil(() -> page.macText.getText().toString().startsWith("MAC:"));
        page.kindGrid.getChildAt(1).performClick();
        idleUntil(() -> shown() instanceof MoviesPageFragment);
        activity.onBackPressed();
        idleUntil(() -> shown() == page);
        // Position 3 is the records tile, so it opens RecordFragment.
        page.kindGrid.getChildAt(3).performClick();
        idleUntil(() -> shown() instanceof RecordFragment);
    }

    @Test
    public void everyPersonalCentreTileDoesItsJob() throws Exception {
        PersonalCenterFragment page = open(new PersonalCenterFragment());
        // The clean tile shows a toast with a custom view, and the tip is read from that view.
        page.cleanView.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.clear_memory_tips_text_v);
        assertTrue(tip.getText().toString().startsWith("已清理"));

        page.updateView.performClick();
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.h4_dialog_message_v);
        assertEquals("当前版本 1.0", version.getText().toString());
        // In both the decode and the mode dialogs the second button picks the choice. A fresh
        // PlayerSettings then reads the stored value back.
        page.decodeView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dialog_second_v).performClick();
        assertFalse(new PlayerSettings(activity).isHardDecode());
        page.modeView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dialog_second_v).performClick();
        assertTrue(new PlayerSettings(activity).isSimpleHome());

        page.networkView.performClick();
        // The settings activity is recorded on the application, not on the activity, so it is read
        // from the application's shadow.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.tv.settings", settings.getComponent().getPackageName());

        page.collectView.performClick();
        // The collect tile opens RecordFragment in mode 2.
        idleUntil(() -> shown() instanceof RecordFragment && ((RecordFragment) shown()).mode == 2);
    }

    @Test
    public void historyListsDeletesAndTakesTheDetailsResult() throws Exception {
        VodTagDBMgr.Ins().addHistoryMovie(movie(1, "A"));
        // The 5 ms gap gives the two history rows different save times. The newest row, movie 2,
        // is listed first.
        Thread.sleep(5);
        VodTagDBMgr.Ins().addHistoryMovie(movie(2, "B"));
        RecordFragment page = open(RecordFragment.historyFragment());
        idleUntil(() -> page.movieAdapter.size() == 2);
        assertEquals(2, ((VodMovie) page.movieAdapter.get(0)).getVodId());

        // A long press deletes the card at once, from both the adapter and the database. That
        // leaves movie 1.
        page.movieGrid.getChildAt(0).performLongClick();
        assertEquals(1, page.movieAdapter.size());
        assertEquals(1, VodTagDBMgr.Ins().countMovies(page.queryKey()));

        Bundle added = new Bundle();
        added.putBoolean("KEY_HISTORY_ADD_DEL", true);
        added.putParcelable("KEY_HISTORY_MOVIE", movie(3, "C"));
        // A history add puts movie 3 first, making the list movie 3 and then movie 1.
        page.applyResult(added);
        assertEquals(3, ((VodMovie) page.movieAdapter.get(0)).getVodId());
        // a favourite result leaves the history as it is
        Bundle fav = new Bundle();
        fav.putBoolean("KEY_FAV_ADD_DEL", false);
        fav.putParcelable("KEY_FAV_MOVIE", movie(3, "C"));
        page.applyResult(fav);
        assertEquals(2, page.movieAdapter.size());
        // Removing movie 1 leaves only movie 3, and its position in positionByVodId becomes 0.
        Bundle removed = new Bundle();
        removed.putBoolean("KEY_HISTORY_ADD_DEL", false);
        removed.putParcelable("KEY_HISTORY_MOVIE", movie(1, "A"));
        page.applyResult(removed);
        assertEquals(1, page.movieAdapter.size());
        assertEquals(Integer.valueOf(0), page.positionByVodId.get(3));
    }

    /**
     * Fills in both fields and presses login. It returns without waiting, so callers wait for the
     * page that follows.
     */
    private LoginFragment login(String user, String pwd) throws Exception {
        LoginFragment page = open(new LoginFragment());
        page.userText.setText(user);
        page.pwdText.setText(pwd);
        page.rootView.findViewById(R.id.login_page_login_v).performClick();
        return page;
    }

    @Test
    public void goodLoginGoesOnToTheHome() throws Exception {
        // The server accepts demo with 1234, and the app goes on to HomeFragment.
        login("demo", "1234");
        idleUntil(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void badLoginShowsTheErrorPage() throws Exception {
        // A wrong password shows ErrorFragment with the server's reason and stops the loading
        // animation.
        LoginFragment page = login("demo", "bad");
        idleUntil(() -> shown() instanceof ErrorFragment);
        assertFalse(page.loadingView.isRunning());
        assertEquals("登录失败: 用户名或密码错误", ((ErrorFragment) shown()).messageText.getText().toString());
    }

    @Test
    public void expiredAccountIsReportedAsUnauthorized() throws Exception {
        // The account old is refused as expired, and the message starts with the expiry prefix.
        login("old", "1234");
        idleUntil(() -> shown() instanceof ErrorFragment);
        assertTrue(((ErrorFragment) shown()).messageText.getText().toString().startsWith("账号未授权或已过期: 有效期至"));
    }
}
