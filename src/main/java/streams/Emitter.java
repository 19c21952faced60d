/*
 * Receives the values, the error or the completion of a Task.
 */
package streams;

public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();

    boolean isDisposed();
}
