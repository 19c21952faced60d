/*
 * Cookies by host, in memory and (persistent ones) in preferences.
 */
package cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieStore {
    public static CookieStore instance;
    private final SharedPreferences prefs;
    /**
     * Holds per-host cookies keyed by name, filled from preferences on first use. A later cookie
     * with the same name replaces the earlier one, even if their paths differ.
     */
    private final Map<String, Map<String, Cookie>> byHost = new HashMap<>();

    public CookieStore(Context ctx) {
        prefs = ctx.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    /**
     * Called only from the synchronized save and get, which guard byHost. Stored strings that no
     * longer parse against url are dropped.
     */
    private Map<String, Cookie> host(HttpUrl url) {
        Map<String, Cookie> m = byHost.get(url.host());
        if (m == null) {
            m = new LinkedHashMap<>();
            for (String s : prefs.getStringSet(url.host(), new HashSet<>())) {
                Cookie c = Cookie.parse(url, s);
                if (c != null) {
                    m.put(c.name(), c);
                }
            }
            byHost.put(url.host(), m);
        }
        return m;
    }

    public synchronized void save(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> m = host(url);
        for (Cookie c : cookies) {
            // A cookie whose expiry has already passed deletes the stored cookie of that name,
            // which is how a response removes a cookie.
            if (c.expiresAt() < System.currentTimeMillis()) {
                m.remove(c.name());
            } else {
                m.put(c.name(), c);
            }
        }
        // The host's whole persisted set is rewritten from memory on every save. Session cookies
        // are never written, so they last only as long as this store.
        Set<String> persisted = new HashSet<>();
        for (Cookie c : m.values()) {
            if (c.persistent()) {
                persisted.add(c.toString());
            }
        }
        prefs.edit().putStringSet(url.host(), persisted).apply();
    }

    /** The unexpired cookies that match url. */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : host(url).values()) {
            // Expired cookies are not taken out of memory here; this filter only skips them.
            // matches checks domain, path and the secure flag.
            if (c.expiresAt() >= now && c.matches(url)) {
                out.add(c);
            }
        }
        return out;
    }
}
