/*
 * Stand-in for androidx.leanback.widget.ItemBridgeAdapter (AndroidX Leanback): shows an
 * ArrayObjectAdapter in a RecyclerView, making each item's view through the item's presenter;
 * the wrapper, when set, is put around each item view (the shadow overlay).
 */
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Presenter presenter;
        private final Presenter.ViewHolder holder;
        private Object item;

        public ViewHolder(Presenter presenter, View itemView, Presenter.ViewHolder holder) {
            super(itemView);
            this.presenter = presenter;
            this.holder = holder;
        }

        public final Presenter.ViewHolder getViewHolder() {
            return holder;
        }

        public final Object getItem() {
            return item;
        }
    }

    /** Puts a view around each item view. */
    public abstract static class Wrapper {
        public abstract View createWrapper(View root);

        public abstract void wrap(View wrapper, View wrapped);
    }

    private Wrapper wrapper;
    /** Set by FocusHighlightHelper: scales an item view up while it has focus. */
    float focusZoom = 1f;
    private ArrayObjectAdapter adapter;
    private final List<Presenter> presenters = new ArrayList<>();

    public ItemBridgeAdapter() {
    }

    public ItemBridgeAdapter(ArrayObjectAdapter adapter) {
        setAdapter(adapter);
    }

    public void setAdapter(ArrayObjectAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            // Every change that the ArrayObjectAdapter reports arrives here as a full
            // notifyDataSetChanged, unlike Leanback, where the bridge passes on the exact item
            // range that changed.
            adapter.observers.add(this);
        }
        notifyDataSetChanged();
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.size();
    }

    @Override
    public int getItemViewType(int position) {
        Presenter presenter = adapter.getPresenter(adapter.get(position));
        int type = presenters.indexOf(presenter);
        if (type < 0) {
            presenters.add(presenter);
            type = presenters.size() - 1;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter presenter = presenters.get(viewType);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        View view = holder.view;
        if (wrapper != null) {
            View wrapperView = wrapper.createWrapper(view);
            wrapper.wrap(wrapperView, view);
            view = wrapperView;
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
        return new ViewHolder(presenter, view, holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item = adapter.get(position);
        holder.presenter.onBindViewHolder(holder.holder, holder.item);
    }

    /**
     * Only unbinding is passed to the presenter in this stub. Leanback's ItemBridgeAdapter also
     * calls the presenter's onViewAttachedToWindow and onViewDetachedFromWindow as item views
     * attach and detach.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.presenter.onUnbindViewHolder(holder.holder);
    }
}
