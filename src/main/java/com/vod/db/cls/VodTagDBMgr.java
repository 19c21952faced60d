/*
 * SQLite store of movies by query key: what scans fetched (under the scan's key), favourites and
 * play history with positions (under ScanParams' favourite/history keys). A movie appears once
 * per key; newer entries come first.
 */
package com.vod.db.cls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.utils.AppMain;
import com.vod.db.datas.VodMovie;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.ScanParams;

public final class VodTagDBMgr extends SQLiteOpenHelper {
    private static final String SELECT = "SELECT data, query_key, play_pos FROM movies";
    private static VodTagDBMgr ins;
    /**
     * Kept so Ins can tell whether the stored helper was built for the current application
     * context; a different context replaces it.
     */
    private final Context ctx;

    private VodTagDBMgr(Context ctx) {
        super(ctx, "vod_tag.db", null, 1);
        this.ctx = ctx;
    }

    public static synchronized VodTagDBMgr Ins() {
        Context c = AppMain.ctx();
        if (ins == null || ins.ctx != c) {
            ins = new VodTagDBMgr(c);
        }
        return ins;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE with ON CONFLICT REPLACE keeps one row per movie per key: inserting the same
        // (query_key, vod_id) again deletes the old row and adds a new one with a fresh _id and
        // stamp.
        db.execSQL("CREATE TABLE movies (_id INTEGER PRIMARY KEY AUTOINCREMENT, query_key TEXT NOT NULL,"
                + " vod_id INTEGER NOT NULL, play_pos INTEGER NOT NULL DEFAULT 0, stamp INTEGER NOT NULL,"
                + " data TEXT NOT NULL, UNIQUE (query_key, vod_id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Expects the columns in SELECT's order: JSON data, key, play position. A row whose data does
     * not parse fails the whole read with IllegalStateException; the cursor is closed either way.
     */
    private static List<VodMovie> read(Cursor c) {
        List<VodMovie> out = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                VodMovie m = VodMovie.fromJson(new JSONObject(c.getString(0)));
                m.setQueryKey(c.getString(1));
                m.setPlayPos(c.getInt(2));
                out.add(m);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return out;
    }

    /** Stores movies under key; each one replaces its earlier entry under that key. */
    public void saveMovies(String key, List<VodMovie> movies) {
        SQLiteDatabase db = getWritableDatabase();
        // One timestamp for the whole batch, so its movies tie on stamp and queryMovies orders
        // them by _id, i.e. in list order. Example: saving [A, B] then [C] lists C, A, B; saving A
        // again later lists A, C, B.
        long now = System.currentTimeMillis();
        // The batch lands all together or not at all, and the rows share one commit.
        db.beginTransaction();
        try {
            for (VodMovie m : movies) {
                ContentValues v = new ContentValues();
                v.put("query_key", key);
                v.put("vod_id", m.getVodId());
                v.put("play_pos", m.getPlayPos());
                v.put("stamp", now);
                v.put("data", m.toJson().toString());
                db.insert("movies", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long countMovies(String key) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM movies WHERE query_key = ?", new String[]{String.valueOf(key)});
    }

    /** Distinct movies across all keys. */
    public long countMovies() {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(DISTINCT vod_id) FROM movies", null);
    }

    public List<VodMovie> queryMovies(String key, int offset, int limit) {
        // Newest batch first, list order within a batch; e.g. offset 20 with limit 10 gives the
        // 21st to 30th entries.
        return read(getReadableDatabase().rawQuery(SELECT + " WHERE query_key = ? ORDER BY stamp DESC, _id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(key), String.valueOf(limit), String.valueOf(offset)}));
    }

    /** Distinct movies across all keys, each with its latest entry. */
    public List<VodMovie> queryMovies(int offset, int limit) {
        // MAX(_id) picks each movie's most recently inserted row, whatever key it was saved under;
        // the result is ordered by _id ascending, so movies whose latest entry is older come
        // first.
        return read(getReadableDatabase().rawQuery(SELECT + " WHERE _id IN (SELECT MAX(_id) FROM movies GROUP BY vod_id)"
                + " ORDER BY _id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)}));
    }

    /** The movie stored under key, or null. */
    public VodMovie queryMovie(String key, int vodId) {
        List<VodMovie> l = read(getReadableDatabase().rawQuery(SELECT + " WHERE query_key = ? AND vod_id = ?",
                new String[]{key, String.valueOf(vodId)}));
        // The unique key lets at most one row match, so the first is the only one.
        return l.isEmpty() ? null : l.get(0);
    }

    public int deleteMovie(String key, int vodId) {
        // Returns the number of rows removed: 0 when the movie was not stored under that key,
        // otherwise 1.
        return getWritableDatabase().delete("movies", "query_key = ? AND vod_id = ?",
                new String[]{String.valueOf(key), String.valueOf(vodId)});
    }

    /** Adds (or moves to the front) a favourite. */
    public void addFavMovie(VodMovie movie) {
        // Going through saveMovies gives the favourite a new stamp, which puts it first in
        // queryMovies for the favourite key; List.of rejects a null movie.
        saveMovies(new ScanParams().favQueryKey(ctx), List.of(movie));
    }

    /** Adds (or moves to the front) a watched movie with its play position. */
    public void addHistoryMovie(VodMovie movie) {
        // Same path as favourites under the history key; the movie's current play position is
        // stored with it and replaces the earlier one.
        saveMovies(new ScanParams().historyQueryKey(ctx), List.of(movie));
    }

    public int deleteFavMovie(int vodId) {
        return deleteMovie(new ScanParams().favQueryKey(ctx), vodId);
    }

    public int deleteHistoryMovie(int vodId) {
        return deleteMovie(new ScanParams().historyQueryKey(ctx), vodId);
    }
}
