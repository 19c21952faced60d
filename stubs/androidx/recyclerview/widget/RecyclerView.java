/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView). It creates a
 * view for every adapter item, lays them out in rows of numColumns and rebuilds them when the
 * adapter reports a change.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<>();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebind(position);
            }
        }
    }

    public final class LayoutManager {
        /** The number of items laid out. */
        public int getItemCount() {
            // Counts the holders made by the last rebuild, not the adapter's current count as the
            // library does, so the two differ until the adapter notifies a change.
            return holders.size();
        }
    }

    private Adapter adapter;
    private final LayoutManager layoutManager = new LayoutManager();
    final List<ViewHolder> holders = new ArrayList<>();
    protected int numColumns = 1;
    protected int verticalSpacing;
    protected int horizontalSpacing;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Unlike the library, which defers to a later layout pass and binds only the views that fit,
     * this runs at once and makes and binds a view for every adapter item.
     */
    @SuppressWarnings("unchecked")
    void rebuild() {
        for (ViewHolder holder : holders) {
            adapter_recycle(holder);
        }
        removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            holder.position = i;
            holders.add(holder);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void adapter_recycle(ViewHolder holder) {
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    void rebind(int position) {
        if (position >= 0 && position < holders.size()) {
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    /**
     * Every item has a holder here, so off-screen items are found too; the library gives null for
     * a position that is not laid out.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int columnWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 0
                : Math.max(0, (width - horizontalSpacing * (numColumns - 1)) / numColumns);
        int childWidthSpec = columnWidth > 0 ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0, rowHeight = 0, maxRowWidth = 0, rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            rowWidth += child.getMeasuredWidth() + (i % numColumns > 0 ? horizontalSpacing : 0);
            if (i % numColumns == numColumns - 1 || i == getChildCount() - 1) {
                height += rowHeight + (i >= numColumns ? verticalSpacing : 0);
                maxRowWidth = Math.max(maxRowWidth, rowWidth);
                rowHeight = 0;
                rowWidth = 0;
            }
        }
        setMeasuredDimension(resolveSize(maxRowWidth, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i > 0 && i % numColumns == 0) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
