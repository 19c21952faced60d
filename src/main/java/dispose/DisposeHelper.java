package dispose;

import disposable.Subscription;

public final class DisposeHelper {
    /** Cancels subscription, so the load it stands for delivers nothing more. */
    public static void dispose(Subscription subscription) {
        subscription.cancel();
    }

    private DisposeHelper() {
    }
}
