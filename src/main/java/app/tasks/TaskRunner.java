/*
 * Where a running task's messages go: a Listener is the same message receiver as
 * Callbacks.ResultCallback.
 */
package app.tasks;

import app.callbacks.Callbacks;

public final class TaskRunner {
    public interface Listener extends Callbacks.ResultCallback {
    }

    private TaskRunner() {
    }
}
