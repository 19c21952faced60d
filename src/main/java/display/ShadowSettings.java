package display;

import android.content.Context;

/** How the grids draw their item shadows: static shadows or dynamic (lifted) ones. */
public final class ShadowSettings {
    private static ShadowSettings instance;
    public boolean preferStaticShadows;

    public static synchronized ShadowSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ShadowSettings();
        }
        return instance;
    }
}
