/*
 * Presenter of the search keyboard's keys: each key is a text view showing its letter, with the
 * letter as the view's tag, so the page's listener appends the tag on a click. Clicks, keys and
 * focus changes go to every listener in items with the key's position in its grid.
 */
package app.presenters;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;
import java.util.List;

import peep.tv.cr.R;

/**
 * Each key view shares the same three handler instances, so the views carry no per-item listener
 * state.
 */
public class KeyboardPresenter extends Presenter {
    public final Context context;
    /**
     * The listeners are called in the order they were added, and adding the same listener twice
     * makes it hear each event twice.
     */
    public List<OnAdapterItemListener> items = new ArrayList<>();
    public ClickHandler clickHandler = new ClickHandler(this);
    public KeyHandler keyHandler = new KeyHandler(this);
    public FocusHandler focusHandler = new FocusHandler(this);

    public KeyboardPresenter(Context context) {
        this.context = context;
    }

    public void addListener(OnAdapterItemListener listener) {
        items.add(listener);
    }

    /** The adapter position of an item view inside its grid, or -1 when it is not in one. */
    public static int positionOf(View view) {
        // The walk climbs through ancestors, so a key nested in a wrapper view still resolves:
        // key, then wrapper, then the grid gives the wrapper's holder.
        View child = view;
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            if (parent instanceof RecyclerView) {
                // The view checked is the grid's direct child at this point, the one RecyclerView
                // holds a holder for.
                RecyclerView.ViewHolder holder = ((RecyclerView) parent).getChildViewHolder(child);
                // getAdapterPosition gives -1 when the holder's position is not yet known, so
                // listeners must handle -1 both from here and from a view outside any grid.
                return holder == null ? -1 : holder.getAdapterPosition();
            }
            child = parent;
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView key = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_key_item_layout, parent, false);
        key.setGravity(Gravity.CENTER);
        // The listeners are set once at creation, so reused views keep them and binding never sets
        // them again.
        key.setOnClickListener(clickHandler);
        key.setOnKeyListener(keyHandler);
        key.setOnFocusChangeListener(focusHandler);
        return new ViewHolder(key);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TextView key = (TextView) viewHolder.view;
        key.setText((CharSequence) item);
        // The tag repeats the shown letter so a listener can read the key from the view alone.
        key.setTag(item);
    }

    public static final class ClickHandler implements View.OnClickListener {
        public KeyboardPresenter owner;

        public ClickHandler(KeyboardPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            // A null owner makes the handler do nothing, so setting it to null detaches it from
            // the listeners.
            if (owner == null) {
                return;
            }
            int position = positionOf(view);
            // The list is copied first, so a listener that adds or removes listeners during the
            // call does not break the loop.
            for (OnAdapterItemListener listener : new ArrayList<>(owner.items)) {
                listener.onItemClick(view, position);
            }
        }
    }

    public static final class KeyHandler implements View.OnKeyListener {
        public KeyboardPresenter owner;

        public KeyHandler(KeyboardPresenter owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events are passed on, so one press reaches listeners once, not again
            // on release.
            if (owner != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int position = positionOf(view);
                for (OnAdapterItemListener listener : new ArrayList<>(owner.items)) {
                    listener.onItemKeyCode(view, keyCode, event, position);
                }
            }
            // Returning false leaves the event unconsumed, so the grid still moves focus after
            // listeners see the key.
            return false;
        }
    }

    public static final class FocusHandler implements View.OnFocusChangeListener {
        public KeyboardPresenter owner;

        public FocusHandler(KeyboardPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focus loss is ignored; listeners hear only of the key that gains focus.
            if (owner != null && hasFocus) {
                int position = positionOf(view);
                for (OnAdapterItemListener listener : new ArrayList<>(owner.items)) {
                    listener.onItemSelected(view, position);
                }
            }
        }
    }
}
