/*
 * Remembers the subtitle language chosen for each movie (by vod id) across restarts.
 */
package subtitles;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.AppMain;

public final class SubtitleStore {
    private static final SubtitleStore INS = new SubtitleStore();

    private SubtitleStore() {
    }

    public static SubtitleStore getInstance() {
        return INS;
    }

    private SharedPreferences prefs() {
        return AppMain.ctx().getSharedPreferences("subtitles", Context.MODE_PRIVATE);
    }

    /** The stored language code, or null when none was chosen for this movie. */
    public String getLang(int vodId) {
        return prefs().getString("sub_" + vodId, null);
    }

    public void putLang(int vodId, String lang) {
        prefs().edit().putString("sub_" + vodId, lang).apply();
    }
}
