/*
 * Stand-in for androidx.leanback.widget.VerticalGridView (AndroidX Leanback): a grid of
 * numColumns whose selected position follows the focused child; focus entering the grid goes to
 * the selected child, and each change of selection is told to the child-selected listeners.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VerticalGridView extends RecyclerView {
    private final List<OnChildViewHolderSelectedListener> selectedListeners = new ArrayList<>();
    private int selectedPosition;

    public VerticalGridView(Context context) {
        super(context);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int columns) {
        numColumns = Math.max(1, columns);
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setFocusDrawingOrderEnabled(boolean enabled) {
        setChildrenDrawingOrderEnabled(enabled);
    }

    public void addOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        selectedListeners.add(listener);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Unlike Leanback, which scrolls the grid to bring the item into place, this only records and
     * reports the selection and, when the grid has focus, moves focus to the item; nothing
     * scrolls.
     */
    public void setSelectedPosition(int position) {
        select(position);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && hasFocus()) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        selectedPosition = 0;
        super.setAdapter(adapter);
    }

    private void select(int position) {
        selectedPosition = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnChildViewHolderSelectedListener listener : new ArrayList<>(selectedListeners)) {
            listener.onChildViewHolderSelected(this, holder, position, 0);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        ViewHolder holder = getChildViewHolder(child);
        if (holder != null && holder.getAdapterPosition() != selectedPosition) {
            select(holder.getAdapterPosition());
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
