/*
 * Stand-in for the obfuscated base of androidx.leanback.widget.ArrayObjectAdapter (AndroidX
 * Leanback): a list of items with the presenter (or presenter selector) that shows them, under the
 * short names the app calls: d add, e addAll(index, items), f clear, c size, a get, g removeAt.
 * The bridge adapters showing it are told of every change.
 */
package androidx.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class a_2 {
    private final Presenter presenter;
    private final PresenterSelector selector;
    final List<Object> items = new ArrayList<>();
    final List<r_2> observers = new ArrayList<>();
    /** The items, for callers that change them directly and then notify through a. */
    public final List<Object> c = items;
    /** Tells the views showing this adapter of changes made directly to c. */
    public final DataObservable a = new DataObservable();

    public final class DataObservable {
        /** count items were inserted at start. */
        public void b(int start, int count) {
            changed();
        }
    }

    public a_2(Presenter presenter) {
        this.presenter = presenter;
        this.selector = null;
    }

    public a_2(PresenterSelector selector) {
        this.presenter = null;
        this.selector = selector;
    }

    public final Presenter getPresenter(Object item) {
        return selector != null ? selector.getPresenter(item) : presenter;
    }

    public final void d(Object item) {
        items.add(item);
        changed();
    }

    public final void e(int index, Collection<?> newItems) {
        items.addAll(index, newItems);
        changed();
    }

    /** addAll, the full name of e. */
    public final void addAll(int index, Collection<?> newItems) {
        e(index, newItems);
    }

    public final void f() {
        items.clear();
        changed();
    }

    public final int c() {
        return items.size();
    }

    public final Object a(int index) {
        return items.get(index);
    }

    public final void g(int index) {
        items.remove(index);
        changed();
    }

    final void changed() {
        for (r_2 observer : new ArrayList<>(observers)) {
            observer.notifyDataSetChanged();
        }
    }
}
