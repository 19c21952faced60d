/*
 * App-wide subscriber list: objects register to receive the app's events and unregister when
 * they go away.
 */
package events;

import java.util.concurrent.CopyOnWriteArraySet;

public final class Bus {
    private static final Bus INSTANCE = new Bus();

    private final CopyOnWriteArraySet<Object> subscribers = new CopyOnWriteArraySet<>();

    public static Bus instance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
