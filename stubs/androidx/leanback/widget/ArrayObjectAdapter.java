/*
 * Stand-in for androidx.leanback.widget.ArrayObjectAdapter (AndroidX Leanback): a list of items
 * with the presenter (or presenter selector) that shows them. The bridge adapters showing it are
 * told of every change.
 */
package androidx.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayObjectAdapter {
    private final Presenter presenter;
    private final PresenterSelector selector;
    final List<Object> items = new ArrayList<>();
    final List<ItemBridgeAdapter> observers = new ArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        this.presenter = presenter;
        this.selector = null;
    }

    public ArrayObjectAdapter(PresenterSelector selector) {
        this.presenter = null;
        this.selector = selector;
    }

    public final Presenter getPresenter(Object item) {
        return selector != null ? selector.getPresenter(item) : presenter;
    }

    public void add(Object item) {
        items.add(item);
        changed();
    }

    public void add(int index, Object item) {
        items.add(index, item);
        changed();
    }

    public void addAll(int index, Collection<?> newItems) {
        items.addAll(index, newItems);
        changed();
    }

    public void clear() {
        items.clear();
        changed();
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void removeItems(int index, int count) {
        for (int i = 0; i < count; i++) {
            items.remove(index);
        }
        changed();
    }

    /** Tells the views showing this adapter that count items from start have changed. */
    public void notifyArrayItemRangeChanged(int start, int count) {
        changed();
    }

    final void changed() {
        for (ItemBridgeAdapter observer : new ArrayList<>(observers)) {
            observer.notifyDataSetChanged();
        }
    }
}
