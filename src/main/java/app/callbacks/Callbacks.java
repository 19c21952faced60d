package app.callbacks;

public final class Callbacks {
    /** Receives a message to show to the user. */
    public interface ResultCallback {
        void onMessage(String message);
    }

    private Callbacks() {
    }
}
