/*
 * The producing side of a Task: subscribe pushes values into the emitter it is given.
 */
package streams;

public interface Source<T> {
    void subscribe(Emitter<T> emitter) throws Exception;
}
