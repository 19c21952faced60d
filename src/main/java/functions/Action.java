/*
 * A callback with no input and no result, such as a completion handler.
 */
package functions;

public interface Action {
    void run();
}
