/*
 * Stand-in for androidx.leanback.widget.ArrayObjectAdapter (AndroidX Leanback), the full names
 * over a_2.
 */
package androidx.leanback.widget;

public class ArrayObjectAdapter extends a_2 {
    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public ArrayObjectAdapter(PresenterSelector selector) {
        super(selector);
    }

    public void add(Object item) {
        d(item);
    }

    public void clear() {
        f();
    }

    public int size() {
        return c();
    }

    public Object get(int index) {
        return a(index);
    }

    public void removeItems(int index, int count) {
        for (int i = 0; i < count; i++) {
            items.remove(index);
        }
        changed();
    }
}
