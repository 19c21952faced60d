/*
 * Tests the VOD data layer under Robolectric. Before each test, VodServer starts on a free port
 * with the JSON data file, and its address is stored in the host preference that the helpers,
 * VodApi and the query tasks use. The tests cover kind lists and filters, paged scans and their
 * local cache, pinyin search paging, favourites, login with its cookie, and errors reaching the
 * caller.
 */
package data;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import api.FavoriteQuery;
import api.PlayPosQuery;
import api.VodApi;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.sun.net.httpserver.HttpServer;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.helpers.KindHelper;
import com.vod.utils.VodTagHelper;
import common.ScanParams;
import cookie.CookieStore;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scan.ScanHelper;
import scan.ScanSource;
import server.VodServer;
import tasks.Task;

/** The data layer against the stand-in VOD server, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private HttpServer server;
    private String host;
    private Context ctx;

    @Before
    public void setUp() throws IOException {
        server = VodServer.start(0, "stubs/server/vod-data.json");
        // Port 0 lets the system choose a free port, which is read back from the bound address to
        // build the host.
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        ctx = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes before it returns, so the first request of a test already
        // uses this host.
        ctx.getSharedPreferences(HostUtil.PREFS, 0).edit().putString(HostUtil.KEY_HOST, host).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void kindsFiltersAndPagedScanAreCached() {
        List<VodKind> kinds = KindHelper.Ins().getPKinds();
        assertEquals(5, kinds.size());
        VodKind movies = kinds.get(0);
        assertEquals("电影", movies.getName());
        assertEquals(4, KindHelper.Ins().getCKinds("电影").size());
        assertEquals(4, KindHelper.Ins().getAreaCache("电影").size());
        assertTrue(KindHelper.Ins().kindFromSer(movies));

        ScanParams p = new ScanParams();
        p.reset();
        p.pageTag = "MoviesPage";
        p.enabled = true;
        p.pageSize = 3;
        movies.restoreGroupParamsToCfg(p);
        VodKind hk = KindHelper.Ins().getAreaCache("电影").get(1);
        p.putParam(hk.getJsonFieldName(), hk.getJsonFieldValue());
        List<VodMovie> page1 = VodDataManager.getInstance().scanMovies(ScanSource.current(), ctx, p);
        assertEquals(3, p.total); // 香港 movies: 1, 6, 8
        // With pageSize 3 and a total of 3, the page count is 3 / 3 = 1.
        assertEquals(1, p.totalPages);
        assertEquals(3, page1.size());
        assertEquals(host + "/img/1.jpg", page1.get(0).getImg());
        // The scan stores its rows in the local tag database under p's query key, and each
        // returned movie carries that key, so both lookups find the three rows.
        assertEquals(3, VodTagDBMgr.Ins().countMovies(p.queryKey()));
        assertEquals(3, VodTagDBMgr.Ins().queryMovies(page1.get(0).getQueryKey(), 0, 10).size());

        // An empty area value widens the scan to all eight movies. Page 3 of size 3 covers items 7
        // and 8, so two come back.
        p.putParam("area", "");
        p.page = 3;
        assertEquals(2, VodDataManager.getInstance().scanMovies(ScanSource.current(), ctx, p).size());
        assertEquals(8, p.totalCount);
    }

    @Test
    public void pinyinSearchPagesFromFirstPage() {
        ScanParams p = new ScanParams();
        p.reset();
        p.pageName = "SearchPage";
        p.keyword = "xj";
        p.queryType = 2;
        p.newQuery = true;
        // Page 5 with newQuery set is expected to be reset to 1 by the search.
        p.currentPage = 5;
        List<VodMovie> got = new ArrayList<>();
        // The assertions read got right after subscribe, so this relies on the task running at
        // once when no scheduler is given.
        new VodTagHelper().scanMovies(ScanHelper.scanRoot(), ctx, p).subscribe(got::addAll);
        assertEquals(1, p.currentPage);
        assertEquals(2, p.total);
        assertEquals("【国语】喜剧之王", got.get(0).getTitle());
    }

    @Test
    public void favouriteAddQueryDeleteAndMissingHistory() {
        VodMovie m = new VodMovie();
        m.setVodId(9);
        m.setTitle("山海情");
        VodTagDBMgr.Ins().addFavMovie(m);
        List<VodMovie> hits = new ArrayList<>();
        // FavoriteQuery emits the stored favourite. After deleteFavMovie removes one row, the same
        // query emits nothing.
        new Task<>(new FavoriteQuery(ctx, m)).subscribe(hits::add);
        assertEquals("山海情", hits.get(0).getTitle());
        assertEquals(1, VodTagDBMgr.Ins().deleteFavMovie(9));
        hits.clear();
        new Task<>(new FavoriteQuery(ctx, m)).subscribe(hits::add);
        assertTrue(hits.isEmpty());

        List<Throwable> errors = new ArrayList<>();
        // No play position was saved for movie 9, so the query reports an error instead of a
        // value.
        new Task<>(new PlayPosQuery(ctx, m)).subscribe(hits::add, errors::add);
        assertEquals(1, errors.size());
    }

    @Test
    public void loginKeepsCookieAndReportsFailure() {
        // A correct password sets the login state and leaves a cookie for the server root. A wrong
        // one gives ok false and the error head kept by LoginStatus.
        assertTrue(VodApi.getInstance().login("demo", "1234").ok);
        assertTrue(UsrInfo.Ins().isLogin());
        assertFalse(CookieStore.instance.get(HttpUrl.get(host + "/")).isEmpty());
        assertFalse(VodApi.getInstance().login("demo", "nope").ok);
        assertEquals("登录失败", account.LoginStatus.lastResponse().errHead);
    }

    @Test
    public void errorsReachTheCaller() {
        try {
            VodApi.getInstance().detail(99);
            fail();
        } catch (IOException e) {
            assertEquals("no movie 99", e.getMessage());
        }
        // nothing listens on port 1
        ctx.getSharedPreferences(HostUtil.PREFS, 0).edit().putString(HostUtil.KEY_HOST, "http://127.0.0.1:1").commit();
        ScanParams p = new ScanParams();
        p.reset();
        // Against a port with no listener the scan fails, and its IOException comes out wrapped as
        // UncheckedIOException.
        assertThrows(UncheckedIOException.class,
                () -> VodDataManager.getInstance().scanMovies(ScanSource.current(), ctx, p));
    }
}
