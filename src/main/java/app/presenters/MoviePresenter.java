/*
 * Presenter of the search result cards: a focusable card showing a movie's title and type. Clicks
 * and keys go to every listener in items with the card's position in its grid. The overlay fields
 * (gridInitialized, overlayHelper, overlayWrapper and the flags they are built from) are set up
 * once by the page that shows the grid; GridAdapter is the grid's bridge adapter.
 */
package app.presenters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.rendara.listeners.OnAdapterItemListener;
import com.vod.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import peep.tv.cr.R;

public class MoviePresenter extends Presenter {
    public final Context context;
    public List<OnAdapterItemListener> items = new ArrayList<>();
    public ClickHandler clickHandler = new ClickHandler(this);
    public KeyHandler keyHandler = new KeyHandler(this);
    public boolean gridInitialized;
    public boolean dimmerEnabled;
    public boolean shadowEnabled = true;
    public boolean roundedCorners = true;
    /** FocusHighlightHelper zoom index (1 = small). */
    public int zoomFactor = 1;
    public androidx.leanback.widget.ShadowOverlayHelper overlayHelper;
    public androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper overlayWrapper;

    public MoviePresenter(Context context) {
        this.context = context;
    }

    public void addListener(OnAdapterItemListener listener) {
        items.add(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item_layout, parent, false);
        card.setOnClickListener(clickHandler);
        card.setOnKeyListener(keyHandler);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        VodMovie movie = (VodMovie) item;
        ((TextView) viewHolder.view.findViewById(R.id.search_result_item_title)).setText(movie.getTitle());
        ((TextView) viewHolder.view.findViewById(R.id.search_result_item_type)).setText(movie.getVClass());
    }

    public static final class ClickHandler implements View.OnClickListener {
        public MoviePresenter owner;

        public ClickHandler(MoviePresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            if (owner == null) {
                return;
            }
            int position = KeyboardPresenter.positionOf(view);
            for (OnAdapterItemListener listener : new ArrayList<>(owner.items)) {
                listener.onItemClick(view, position);
            }
        }
    }

    public static final class KeyHandler implements View.OnKeyListener {
        public MoviePresenter owner;

        public KeyHandler(MoviePresenter owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (owner != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int position = KeyboardPresenter.positionOf(view);
                for (OnAdapterItemListener listener : new ArrayList<>(owner.items)) {
                    listener.onItemKeyCode(view, keyCode, event, position);
                }
            }
            return false;
        }
    }

    /** The result grid's bridge adapter over the presenter's cards. */
    public static class GridAdapter extends androidx.leanback.widget.ItemBridgeAdapter {
        public final MoviePresenter presenter;

        public GridAdapter(MoviePresenter presenter) {
            this.presenter = presenter;
        }
    }
}
