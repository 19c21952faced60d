/*
 * Base of the movies page presenters: an item view keeps its item under R.id.vh_data and reports
 * clicks, long clicks, key downs and focus gains (as selections) with its adapter position to
 * every listener. A listener that moves focus out of the list itself sets focusOut, and the key
 * that did it is then consumed so default navigation does not move focus again.
 */
package presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.presenters.KeyboardPresenter;

import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;
import java.util.List;

import peep.tv.cr.R;

public abstract class BasePresenter extends Presenter implements View.OnClickListener,
        View.OnLongClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    public final Context context;
    public final int layout;
    public final List<OnAdapterItemListener> listeners = new ArrayList<>();
    public boolean focusOut;

    protected BasePresenter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void addListener(OnAdapterItemListener listener) {
        listeners.add(listener);
    }

    protected abstract void bind(View view, Object item);

    protected ViewHolder holder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v.setOnKeyListener(this);
        v.setOnFocusChangeListener(this);
        return holder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        viewHolder.view.setTag(R.id.vh_data, item);
        bind(viewHolder.view, item);
    }

    @Override
    public void onClick(View v) {
        for (OnAdapterItemListener l : new ArrayList<>(listeners)) {
            l.onItemClick(v, KeyboardPresenter.positionOf(v));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        for (OnAdapterItemListener l : new ArrayList<>(listeners)) {
            l.onItemLongClick(v, KeyboardPresenter.positionOf(v));
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        focusOut = false;
        for (OnAdapterItemListener l : new ArrayList<>(listeners)) {
            l.onItemKeyCode(v, keyCode, event, KeyboardPresenter.positionOf(v));
        }
        return focusOut;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            for (OnAdapterItemListener l : new ArrayList<>(listeners)) {
                l.onItemSelected(v, KeyboardPresenter.positionOf(v));
            }
        }
    }
}
