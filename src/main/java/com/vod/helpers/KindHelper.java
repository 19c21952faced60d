/*
 * The server's kinds, loaded once and kept: top-level kinds, their children, the area and language
 * values under each top-level kind, and the years. A failed load gives empty lists and is retried.
 */
package com.vod.helpers;

import android.util.Log;

import api.VodApi;

import com.vod.db.datas.VodKind;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KindHelper {
    /**
     * One shared instance. All the state below is filled by load and kept afterwards.
     */
    private static final KindHelper INS = new KindHelper();
    /**
     * Null means not loaded yet or the last load failed. It is set only after a whole answer has
     * been parsed, so load uses it as its done flag.
     */
    private List<VodKind> pKinds;
    /**
     * This map, areas and langs are keyed by top-level kind name, not by id, so of two kinds with
     * the same name only the later one's lists remain.
     */
    private final Map<String, List<VodKind>> cKinds = new HashMap<>();
    private final Map<String, List<VodKind>> areas = new HashMap<>();
    private final Map<String, List<VodKind>> langs = new HashMap<>();
    private final List<VodKind> years = new ArrayList<>();

    private KindHelper() {
    }

    public static KindHelper Ins() {
        return INS;
    }

    /**
     * Builds a filter value that filters on field, with its name, UI name, type id and field value
     * all set to v.
     */
    private static VodKind value(String field, String v) {
        VodKind k = new VodKind();
        k.setName(v);
        k.setUiName(v);
        k.setTypeId(v);
        k.setJsonFieldName(field);
        k.setJsonFieldValue(v);
        return k;
    }

    /**
     * Splits a comma list, trimming each part and dropping blanks. For example, "US, HK,,JP" gives
     * US, HK and JP, and an empty string gives an empty list.
     */
    private static List<VodKind> values(String field, String csv) {
        List<VodKind> out = new ArrayList<>();
        for (String v : csv.split(",")) {
            if (!v.trim().isEmpty()) {
                out.add(value(field, v.trim()));
            }
        }
        return out;
    }

    /**
     * Synchronized so that callers arriving together fetch only once. After a success, later calls
     * return at once.
     */
    private synchronized void load() {
        if (pKinds != null) {
            return;
        }
        try {
            JSONObject o = VodApi.getInstance().kinds();
            JSONArray ks = o.getJSONArray("kinds");
            List<VodKind> ps = new ArrayList<>();
            for (int i = 0; i < ks.length(); i++) {
                JSONObject k = ks.getJSONObject(i);
                VodKind p = new VodKind();
                p.setName(k.getString("name"));
                p.setUiName(k.optString("ui", p.getName()));
                p.setTypeId(k.getString("id"));
                // A kind without a field filters on "tid". Its own field value is empty, which
                // ScanParams.putParam treats as clearing that filter.
                p.setJsonFieldName(k.optString("field", "tid"));
                p.setJsonFieldValue("");
                p.setArea(k.optString("area"));
                p.setNoWithChild(k.optBoolean("noWithChild"));
                // Each child below gets the same pid, so a child and its parent share one group
                // key.
                p.getGroupParams().put("pid", p.getTypeId());
                ps.add(p);
                List<VodKind> cs = new ArrayList<>();
                JSONArray ch = k.optJSONArray("children");
                for (int j = 0; ch != null && j < ch.length(); j++) {
                    JSONObject c = ch.getJSONObject(j);
                    // A child filters on its parent's field, with its own id as the value. Its
                    // name and UI name then replace the id that value set.
                    VodKind ck = value(p.getJsonFieldName(), c.getString("id"));
                    ck.setName(c.getString("name"));
                    ck.setUiName(c.optString("ui", ck.getName()));
                    ck.getGroupParams().put("pid", p.getTypeId());
                    cs.add(ck);
                }
                cKinds.put(p.getName(), cs);
                areas.put(p.getName(), values("area", p.getArea()));
                // Languages use the field vod_language. A kind without a lang entry gets an empty
                // list.
                langs.put(p.getName(), values("vod_language", k.optString("lang")));
            }
            JSONArray ys = o.optJSONArray("years");
            for (int i = 0; ys != null && i < ys.length(); i++) {
                years.add(value("year", ys.getString(i)));
            }
            // Assigned last, so any exception above leaves pKinds null and the next getter
            // retries.
            pKinds = ps;
        } catch (Exception e) {
            Log.w("KindHelper", "kinds not loaded: " + e);
            // Clearing undoes partial work before a retry. Without it, the years would be appended
            // a second time.
            cKinds.clear();
            areas.clear();
            langs.clear();
            years.clear();
        }
    }

    /** The top-level kinds, in a new list the caller may change. */
    public List<VodKind> getPKinds() {
        load();
        // Empty when loading failed.
        return pKinds == null ? new ArrayList<>() : new ArrayList<>(pKinds);
    }

    /** The children of the top-level kind named name, in a new list the caller may change. */
    public List<VodKind> getCKinds(String name) {
        load();
        List<VodKind> cs = cKinds.get(name);
        return cs == null ? new ArrayList<>() : new ArrayList<>(cs);
    }

    private List<VodKind> cached(Map<String, List<VodKind>> m, String name) {
        load();
        List<VodKind> l = m.get(name);
        // Unlike getPKinds, this returns the stored list itself, or an immutable empty one, so
        // callers must not change it.
        return l == null ? Collections.emptyList() : l;
    }

    public List<VodKind> getAreaCache(String name) {
        return cached(areas, name);
    }

    public List<VodKind> getLangCache(String name) {
        return cached(langs, name);
    }

    public List<VodKind> getYearsCache() {
        load();
        // Returns the stored list itself, which stays empty while loading keeps failing.
        return years;
    }

    /** Whether kind came from the server (a top-level kind or a child), not a local entry. */
    public boolean kindFromSer(VodKind kind) {
        load();
        if (pKinds == null || kind == null) {
            return false;
        }
        // Compares with VodKind's equals, first against the top-level kinds and then against every
        // child list.
        if (pKinds.contains(kind)) {
            return true;
        }
        for (List<VodKind> cs : cKinds.values()) {
            if (cs.contains(kind)) {
                return true;
            }
        }
        return false;
    }
}
