/*
 * Stand-in for the obfuscated base of androidx.leanback.widget.ItemBridgeAdapter (AndroidX
 * Leanback): shows an a_2 in a RecyclerView, making each item's view through the item's presenter.
 * z(adapter) sets the items; e is the wrapper put around each item view (the shadow overlay);
 * c_2 is the view holder (a presenter, b presenter's holder, c item).
 */
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class r_2 extends RecyclerView.Adapter<r_2.c_2> {

    public static class c_2 extends RecyclerView.ViewHolder {
        public final Presenter a;
        public final Presenter.ViewHolder b;
        public Object c;

        public c_2(Presenter presenter, View itemView, Presenter.ViewHolder holder) {
            super(itemView);
            this.a = presenter;
            this.b = holder;
        }
    }

    /** Puts a view around each item view. */
    public abstract static class Wrapper {
        public abstract View createWrapper(View root);

        public abstract void wrap(View wrapper, View wrapped);
    }

    public Wrapper e;
    /** Set by i_2: scales an item view up while it has focus. */
    float focusZoom = 1f;
    private a_2 adapter;
    private final List<Presenter> presenters = new ArrayList<>();

    public r_2() {
    }

    public r_2(a_2 adapter) {
        z(adapter);
    }

    public void z(a_2 adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        notifyDataSetChanged();
    }

    public void setAdapter(a_2 adapter) {
        z(adapter);
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.c();
    }

    @Override
    public int getItemViewType(int position) {
        Presenter presenter = adapter.getPresenter(adapter.a(position));
        int type = presenters.indexOf(presenter);
        if (type < 0) {
            presenters.add(presenter);
            type = presenters.size() - 1;
        }
        return type;
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter presenter = presenters.get(viewType);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        View view = holder.view;
        if (e != null) {
            View wrapper = e.createWrapper(view);
            e.wrap(wrapper, view);
            view = wrapper;
        }
        View.OnFocusChangeListener own = holder.view.getOnFocusChangeListener();
        holder.view.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusZoom != 1f) {
                float scale = hasFocus ? focusZoom : 1f;
                v.setScaleX(scale);
                v.setScaleY(scale);
            }
            if (own != null) {
                own.onFocusChange(v, hasFocus);
            }
        });
        return new ItemBridgeAdapter.ViewHolder(presenter, view, holder);
    }

    @Override
    public void onBindViewHolder(c_2 holder, int position) {
        holder.c = adapter.a(position);
        holder.a.onBindViewHolder(holder.b, holder.c);
    }

    @Override
    public void onViewRecycled(c_2 holder) {
        holder.a.onUnbindViewHolder(holder.b);
    }
}
