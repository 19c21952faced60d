/*
 * Runs work on the Android main thread by posting it to the main Looper.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadScheduler implements Executor {
    private static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    public static MainThreadScheduler get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
