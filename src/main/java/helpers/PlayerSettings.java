/*
 * The player's preferences (the app's default preferences file).
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerSettings {
    public static final String KEY_HARD_DECODE = "pref_key_hard_decode";
    public static final String KEY_SIMPLE_HOME = "pref_key_simple_home";
    public final Context context;
    public final SharedPreferences prefs;

    public PlayerSettings(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Hardware decoding unless software decoding was chosen. */
    public boolean isHardDecode() {
        return prefs.getBoolean(KEY_HARD_DECODE, true);
    }

    /** The app starts on the simple home page instead of the full one. */
    public boolean isSimpleHome() {
        return prefs.getBoolean(KEY_SIMPLE_HOME, false);
    }
}
