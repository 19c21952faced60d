/*
 * Small helpers: start another app's activity, draw a random number as text.
 */
package com.rendara.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

public final class Utils {
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /** Starts pkg/cls in a new task; false when it is not installed or cannot start. */
    public static boolean startApp(Context ctx, String pkg, String cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(pkg, cls));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(ctx.getPackageManager()) == null) {
            return false;
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A random whole number from min to max inclusive, as a string. */
    public static String genRandomStr(int min, int max) {
        return String.valueOf(min + RANDOM.nextInt(max - min + 1));
    }
}
