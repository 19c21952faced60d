/*
 * Turns one value into another; Task's map and flatMap apply it to each value.
 */
package functions;

public interface Mapper<T, R> {
    R apply(T t);
}
