/*
 * The pages that are alive: a page registers when it is created and unregisters when it is
 * released.
 */
package common;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentRegistry {
    private static final FragmentRegistry INSTANCE = new FragmentRegistry();

    private final List<Fragment> pages = new ArrayList<>();

    public static FragmentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Fragment page) {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public synchronized void unregister(Fragment page) {
        pages.remove(page);
    }
}
