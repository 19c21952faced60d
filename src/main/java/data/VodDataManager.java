/*
 * Scans movie pages from the VOD server: sends the scan's filters, keyword and page, fills the
 * scan's totals from the answer, makes image paths absolute, tags every movie with the scan's
 * query key (taken before the request) and caches the page when the scan asks for it; a scan
 * replaced by a newer one writes neither totals nor cache. Failures surface as
 * UncheckedIOException so that they reach the task's error path.
 */
package data;

import android.content.Context;

import api.VodApi;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import common.ScanParams;
import scan.ScanSource;

public final class VodDataManager {
    private static final VodDataManager INS = new VodDataManager();

    private VodDataManager() {
    }

    public static VodDataManager getInstance() {
        return INS;
    }

    /** Scans page p.page (page firstPage for a new query). */
    public List<VodMovie> scanMovies(ScanSource src, Context ctx, ScanParams p) {
        if (p.newQuery) {
            p.page = p.firstPage;
            p.newQuery = false;
        }
        return fetch(src, p, p.page, () -> false);
    }

    /** Fetches one page of the scan p from src; once replaced says so, p and the cache stay as they are. */
    public List<VodMovie> fetch(ScanSource src, ScanParams p, int page, BooleanSupplier replaced) {
        Map<String, String> q = new TreeMap<>(p.params);
        q.put("page", String.valueOf(page));
        q.put("size", String.valueOf(p.pageSize));
        if (p.keyword != null) {
            q.put("wd", p.keyword);
            q.put("qt", String.valueOf(p.queryType));
        }
        String key = p.queryKey();
        int loaded = page == p.firstPage ? 0 : p.total;
        boolean cache = p.enabled || p.cacheEnabled;
        String host = src.host();
        VodApi api = VodApi.getInstance();
        try {
            JSONObject o = api.movies(host, q);
            JSONArray list = o.getJSONArray("list");
            List<VodMovie> movies = new ArrayList<>(list.length());
            for (int i = 0; i < list.length(); i++) {
                VodMovie m = VodMovie.fromJson(list.getJSONObject(i));
                m.setImg(api.makeAbsUrl(host, m.getImg()));
                m.setBgImg(api.makeAbsUrl(host, m.getBgImg()));
                m.setQueryKey(key);
                movies.add(m);
            }
            synchronized (p) {
                if (!replaced.getAsBoolean()) {
                    p.setTotals(loaded + list.length(), o.getInt("total"), o.getInt("pageCount"));
                    if (cache) {
                        VodTagDBMgr.Ins().saveMovies(key, movies);
                    }
                }
            }
            return movies;
        } catch (IOException | org.json.JSONException e) {
            throw new UncheckedIOException(new IOException(e.getMessage(), e));
        }
    }
}
