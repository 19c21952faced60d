/*
 * Checks the Task pipeline. Work runs on BackgroundSchedulers.io and results observed through
 * MainThreadScheduler arrive on the main thread. Errors from map, from a throwing source and after
 * delay reach their consumers, and a cancelled subscription delivers nothing. Posted results
 * appear only when the main looper is idled, and delivered keeps values, errors and the done
 * marker in arrival order.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.TaskCallback;
import disposable.Subscription;
import mainthread.MainThreadScheduler;
import schedulers.BackgroundSchedulers;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Object> delivered = new ArrayList<>();

    // Idles the main looper until done holds.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Unlike MainLooper.idleUntil this does not assert, so the assertions after each call
        // report a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadDeliversOnMainThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        // TaskCallback's default branch emits TRUE, then completes.
        new Task<Object>(emitter -> {
            threads.add(Thread.currentThread());
            new TaskCallback(emitter, 9).run();
        }).subscribeOn(BackgroundSchedulers.io)
                .observeOn(MainThreadScheduler.get())
                .subscribe(value -> {
                    delivered.add(value);
                    threads.add(Thread.currentThread());
                }, delivered::add, () -> delivered.add("done"));
        // Size 2 means both TRUE and the done marker arrived. The error consumer adds to the same
        // list, so an error would count too.
        idleUntil(() -> delivered.size() == 2);
        assertEquals(List.of(Boolean.TRUE, "done"), delivered);
        // The source's thread is compared with the main looper's thread, and the consumer's thread
        // must be that main thread.
        assertTrue(threads.get(0) != Looper.getMainLooper().getThread());
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void errorReachesErrorConsumer() throws Exception {
        IOException failure = new IOException();
        long start = System.nanoTime();
        // With no scheduler the chain runs when subscribed. The IllegalStateException from map
        // carries "page" as its message, so that message is recorded first.
        new Task<String>(emitter -> emitter.onNext("page"))
                .map(value -> {
                    throw new IllegalStateException(value);
                })
                .subscribe(delivered::add, error -> delivered.add(error.getMessage()));
        // The error consumer adds the very IOException thrown here, which the list equality
        // checks.
        new Task<String>(emitter -> {
            throw failure;
        }).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe(delivered::add, delivered::add);
        // delay holds the value 100 ms before it is posted, so "late" comes third and the
        // elapsed-time check at the end holds.
        new Task<String>(emitter -> emitter.onNext("late")).delay(100, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.get()).subscribe(delivered::add);
        idleUntil(() -> delivered.size() == 3);
        assertEquals(List.of("page", failure, "late"), delivered);
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));
    }

    @Test
    public void cancelledLoadDeliversNothing() throws Exception {
        // started shows the source is running, release holds it until after cancel, and finished
        // shows it has emitted. This fixes cancel between the start and the emission.
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1),
                finished = new CountDownLatch(1);
        List<Boolean> sawDisposed = new ArrayList<>();
        Subscription subscription = new Task<String>(emitter -> {
            started.countDown();
            release.await();
            sawDisposed.add(emitter.isDisposed());
            emitter.onNext("rows");
            emitter.onComplete();
            finished.countDown();
        }).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get())
                .subscribe(delivered::add, delivered::add, () -> delivered.add("done"));
        assertTrue(started.await(3, TimeUnit.SECONDS));
        // Cancel happens while the source waits on release, so isDisposed later reads true and its
        // onNext and onComplete are dropped.
        subscription.cancel();
        release.countDown();
        assertTrue(finished.await(3, TimeUnit.SECONDS));
        // One idle lets anything the source posted be delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Boolean.TRUE), sawDisposed);
        assertTrue(delivered.isEmpty());
        assertTrue(subscription.isCancelled());
    }
}
