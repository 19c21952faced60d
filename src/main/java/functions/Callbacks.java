/*
 * Default callbacks for subscribers that pass none of their own.
 */
package functions;

import android.util.Log;

public final class Callbacks {
    /** Logs an error that no subscriber handles. */
    public static final Consumer<Throwable> MISSING_ERROR_HANDLER =
            error -> Log.e("Task", "Unhandled error in a task", error);

    public static final Action EMPTY_ACTION = () -> {
    };

    private Callbacks() {
    }
}
