/*
 * Takes one value and may throw; Task callbacks receive values and errors this way.
 */
package functions;

public interface Consumer<T> {
    void accept(T t) throws Exception;
}
