/*
 * The application: keeps the application context for code that has none at hand, sets up the
 * HTTP client at start, and offers the app's custom toast and logo font.
 */
package com.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendara.utils.OKHttpUtils;

public class AppMain extends Application {
    private static AppMain app;
    private static Typeface logoFont;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        OKHttpUtils.getIns().initNetTools(this);
    }

    public static Context ctx() {
        return app;
    }

    /** Shows msg in a toast built from layout, with the text in textId, placed by gravity/x/y. */
    public static void showToast(Context ctx, String msg, int layout, int textId, int gravity, int x, int y, int duration) {
        View v = LayoutInflater.from(ctx).inflate(layout, null);
        ((TextView) v.findViewById(textId)).setText(msg);
        Toast toast = new Toast(ctx.getApplicationContext());
        toast.setView(v);
        toast.setGravity(gravity, x, y);
        toast.setDuration(duration);
        toast.show();
    }

    public static Typeface logoFont() {
        if (logoFont == null) {
            logoFont = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return logoFont;
    }
}
