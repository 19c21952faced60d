/*
 * A cold, RxJava-like stream of values: nothing runs until subscribe. Each operator returns a new
 * Task that wraps this one; the source always receives a TaskEmitter, which drops values once the
 * subscriber is cancelled or the stream has ended.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import disposable.Subscription;
import functions.Action;
import functions.Callbacks;
import functions.Consumer;
import functions.Mapper;
import observer.CallbackObserver;
import streams.Emitter;
import streams.Source;

/**
 * Each instance holds one Source; subscribing the last Task of a chain subscribes every Task
 * before it in turn, and signals then flow back down through the wrapping emitters.
 */
public class Task<T> {
    // Runs delayed deliveries, like a timer thread.
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "task-delay");
        // Daemon threads, so a pending delay does not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private final Source<T> source;

    public Task(Source<T> source) {
        this.source = source;
    }

    /** A Task that emits what callable returns, then completes. */
    public static <T> Task<T> from(Callable<? extends T> callable) {
        return new Task<>(emitter -> {
            // An exception from callable escapes subscribe and subscribeActual turns it into
            // onError, so no try is needed here.
            T value = callable.call();
            emitter.onNext(value);
            emitter.onComplete();
        });
    }

    /** Runs source with a TaskEmitter over downstream; anything it throws becomes onError. */
    void subscribeActual(Emitter<? super T> downstream) {
        // Wrapping here gives every Source, operator sources included, the done and disposed
        // guards.
        TaskEmitter<T> emitter = new TaskEmitter<>(downstream);
        try {
            source.subscribe(emitter);
        } catch (Throwable error) {
            // An error thrown after the stream has ended is dropped by the emitter's guard.
            emitter.onError(error);
        }
    }

    /** Subscribes to the source on executor instead of the calling thread. */
    public Task<T> subscribeOn(Executor executor) {
        return new Task<>(emitter -> executor.execute(() -> {
            // Skips the subscription if the subscriber cancelled before the executor ran it; after
            // that the whole upstream runs on the executor's thread.
            if (!emitter.isDisposed()) {
                subscribeActual(emitter);
            }
        }));
    }

    /** Delivers every signal through executor. */
    public Task<T> observeOn(Executor executor) {
        return new Task<>(emitter -> subscribeActual(new Relay<T>(emitter) {
            @Override
            void deliver(Runnable signal) {
                // Each signal becomes a Runnable on executor, so order is kept only when the
                // executor runs them one after another, as the main-thread scheduler does.
                executor.execute(signal);
            }
        }));
    }

    /** Delivers values and completion time later, on the timer thread; errors go at once. */
    public Task<T> delay(long time, TimeUnit unit) {
        return new Task<>(emitter -> subscribeActual(new Relay<T>(emitter) {
            @Override
            void deliver(Runnable signal) {
                // Every signal is scheduled the same time after it arrives, so on the one timer
                // thread values and completion keep their order.
                TIMER.schedule(signal, time, unit);
            }

            @Override
            public void onError(Throwable error) {
                // An error skips the delay and can reach downstream before values that are still
                // waiting.
                TIMER.execute(() -> downstream.onError(error));
            }
        }));
    }

    public <R> Task<R> map(Mapper<? super T, ? extends R> mapper) {
        return new Task<>(emitter -> subscribeActual(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                R result;
                try {
                    result = mapper.apply(value);
                } catch (Throwable error) {
                    // A throwing mapper ends the stream; the downstream TaskEmitter is then done,
                    // upstream sees isDisposed and stops.
                    onError(error);
                    return;
                }
                emitter.onNext(result);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }

            @Override
            public boolean isDisposed() {
                return emitter.isDisposed();
            }
        }));
    }

    /** Maps each value to a Task and emits what those Tasks emit; completes when all have. */
    public <R> Task<R> flatMap(Mapper<? super T, ? extends Task<? extends R>> mapper) {
        return new Task<>(emitter -> {
            // One count for the outer Task plus one for every inner Task still running.
            AtomicInteger active = new AtomicInteger(1);
            Emitter<R> inner = new Emitter<R>() {
                @Override
                public void onNext(R value) {
                    synchronized (this) {
                        // Locks on the one shared inner emitter, so values from inner Tasks on
                        // different threads reach downstream one at a time.
                        emitter.onNext(value);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Errors from inner or outer Tasks go straight down; downstream's TaskEmitter
                    // is then done and drops all later signals.
                    emitter.onError(error);
                }

                @Override
                public void onComplete() {
                    // Example: two outer values raise active to 3, both inner completions bring it
                    // to 1, and the outer completion brings it to 0, which completes downstream.
                    if (active.decrementAndGet() == 0) {
                        emitter.onComplete();
                    }
                }

                @Override
                public boolean isDisposed() {
                    return emitter.isDisposed();
                }
            };
            subscribeActual(new Emitter<T>() {
                @Override
                public void onNext(T value) {
                    Task<? extends R> task;
                    try {
                        task = mapper.apply(value);
                    } catch (Throwable error) {
                        onError(error);
                        return;
                    }
                    // Counted before subscribing, because an inner Task without subscribeOn can
                    // complete inside subscribeActual.
                    active.incrementAndGet();
                    // Each call wraps inner in a fresh TaskEmitter, so every inner Task counts
                    // down at most once.
                    task.subscribeActual(inner);
                }

                @Override
                public void onError(Throwable error) {
                    emitter.onError(error);
                }

                @Override
                public void onComplete() {
                    // The outer completion shares the inner counter, releasing the initial count
                    // of 1.
                    inner.onComplete();
                }

                @Override
                public boolean isDisposed() {
                    return emitter.isDisposed();
                }
            });
        });
    }

    public Subscription subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, Callbacks.MISSING_ERROR_HANDLER, Callbacks.EMPTY_ACTION);
    }

    public Subscription subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError, Callbacks.EMPTY_ACTION);
    }

    public Subscription subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                                  Action onComplete) {
        CallbackObserver<T> observer = new CallbackObserver<>(onNext, onError, onComplete);
        // Without subscribeOn the whole chain runs on the calling thread here, so every signal may
        // be delivered before subscribe returns.
        subscribeActual(observer);
        // The observer is the Subscription; cancelling it makes isDisposed true all the way
        // upstream.
        return observer;
    }

    public void subscribeWith(CallbackObserver<? super T> observer) {
        // For callers that build their own observer; nothing is returned since they already hold
        // it.
        subscribeActual(observer);
    }

    /** Passes each signal on through deliver, as long as the downstream is not disposed. */
    private abstract static class Relay<T> implements Emitter<T> {
        final Emitter<? super T> downstream;

        Relay(Emitter<? super T> downstream) {
            this.downstream = downstream;
        }

        abstract void deliver(Runnable signal);

        @Override
        public void onNext(T value) {
            deliver(() -> {
                // Checked when the signal runs, not when it is queued, so a cancel in between
                // drops the value.
                if (!downstream.isDisposed()) {
                    downstream.onNext(value);
                }
            });
        }

        @Override
        public void onError(Throwable error) {
            // Error and completion are passed on unchecked; the downstream's own guard decides
            // whether they land.
            deliver(() -> downstream.onError(error));
        }

        @Override
        public void onComplete() {
            deliver(downstream::onComplete);
        }

        @Override
        public boolean isDisposed() {
            return downstream.isDisposed();
        }
    }

    /** The emitter a Source receives: it stops passing signals on once disposed or ended. */
    public static final class TaskEmitter<T> implements Emitter<T> {
        private final Emitter<? super T> downstream;
        /**
         * volatile because signals and isDisposed calls can come from different threads.
         */
        private volatile boolean done;

        TaskEmitter(Emitter<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public boolean isDisposed() {
            return done || downstream.isDisposed();
        }

        @Override
        public void onNext(T value) {
            if (!isDisposed()) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (!isDisposed()) {
                // done is set before the call, so any signal raised from inside the downstream
                // callback is dropped.
                done = true;
                downstream.onError(error);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                done = true;
                downstream.onComplete();
            }
        }
    }
}
