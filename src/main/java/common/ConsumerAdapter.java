/*
 * A Consumer that passes each emitted message on to a ResultCallback.
 */
package common;

import app.callbacks.Callbacks;
import functions.Consumer;

public final class ConsumerAdapter<T> implements Consumer<T> {
    private final Callbacks.ResultCallback callback;

    public ConsumerAdapter(Callbacks.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(T message) {
        callback.onMessage((String) message);
    }
}
