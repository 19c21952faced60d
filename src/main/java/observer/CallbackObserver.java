/*
 * The end of a Task chain: hands values, the error and completion to callbacks, and is the
 * Subscription that cancels delivery. After an error or completion it counts as cancelled.
 */
package observer;

import android.util.Log;

import disposable.Subscription;
import functions.Action;
import functions.Consumer;
import streams.Emitter;

public class CallbackObserver<T> implements Emitter<T>, Subscription {
    private final Consumer<? super T> onNext;
    private final Consumer<? super Throwable> onError;
    private final Action onComplete;
    /**
     * volatile because cancel can come from a different thread than the one delivering signals.
     */
    private volatile boolean cancelled;

    public CallbackObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
    }

    @Override
    public void onNext(T value) {
        if (cancelled) {
            return;
        }
        try {
            onNext.accept(value);
        } catch (Throwable error) {
            // A throwing value callback becomes the stream's error, which marks this observer
            // cancelled, so later values are dropped.
            onError(error);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (cancelled) {
            return;
        }
        // Set before the callback runs, so an error raised again from inside it is ignored.
        cancelled = true;
        try {
            onError.accept(error);
        } catch (Throwable failure) {
            // A failing error callback is only logged; nothing is passed on.
            Log.e("Task", "Error callback failed", failure);
        }
    }

    @Override
    public void onComplete() {
        if (cancelled) {
            return;
        }
        // Set first, so completion and any later signal never reach the callbacks twice.
        cancelled = true;
        onComplete.run();
    }

    @Override
    public boolean isDisposed() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // Upstream TaskEmitters see this through isDisposed and stop passing signals on.
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
