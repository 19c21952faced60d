/*
 * A handle to a running Task; cancel stops any further delivery.
 */
package disposable;

public interface Subscription {
    void cancel();

    boolean isCancelled();
}
