/*
 * Live channels in memory, grouped by group name (favourites, history, all channels, ...), with
 * the number of channels loaded.
 */
package live;

import android.util.Log;

import api.VodApi;
import com.models.live.datas.Chal;
import com.rendara.utils.AppAdapter;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import peep.tv.cr.R;

public final class ChannelCache {
    public static Map<String, ArrayList<Chal>> groups = new ConcurrentHashMap<>();
    public static int channelCount;

    private ChannelCache() {
    }

    /**
     * Loads the channels from the VOD server unless they are loaded (call it off the main thread):
     * all channels, and the favourites and history rebuilt from the stored FAV-LIST and HIS-LIST
     * names. A failed load leaves the cache as it was.
     */
    public static synchronized void load() {
        if (channelCount > 0) {
            return;
        }
        try {
            JSONArray list = VodApi.getInstance().channels().getJSONArray("list");
            ArrayList<Chal> all = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                all.add(new Chal(c.getString("name"), c.getString("url")));
            }
            groups.put(AppMain.ctx().getString(R.string.live_all_tv), all);
            groups.put(AppMain.ctx().getString(R.string.sc_tv), named(all, "FAV-LIST"));
            groups.put(AppMain.ctx().getString(R.string.hist_tv), named(all, "HIS-LIST"));
            channelCount = all.size();
        } catch (Exception e) {
            Log.w("ChannelCache", "channels not loaded: " + e);
        }
    }

    /** The channels of all named in the name list stored under key, in that list's order. */
    private static ArrayList<Chal> named(List<Chal> all, String key) {
        ArrayList<Chal> out = new ArrayList<>();
        List<String> names = (List<String>) AppAdapter.getInstance().getObj(key);
        for (String name : names == null ? List.<String>of() : names) {
            for (Chal c : all) {
                if (c.getName().equals(name)) {
                    out.add(c);
                }
            }
        }
        return out;
    }
}
