/*
 * A page that shows content and passes short messages about it on to the user.
 */
package common;

public interface ContentHost {
    /** Shows a short message to the user. */
    interface MessageListener {
        void showMessage(String s);
    }
}
