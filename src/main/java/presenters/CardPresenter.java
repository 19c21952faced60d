/*
 * Draws the home's cards by type: 0 a row (a HomeListRow: its header over a line of its items,
 * which the row's item presenter binds), 1 the same row with its header in the favourite colour,
 * 2 a small card (a channel or a kind), 3 a movie card. A row binds itself through its own
 * presenter when it has one. Cards get the click, long-click and key listeners set here; the
 * clicked card's item is its view's tag.
 */
package presenters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.models.live.datas.Chal;
import com.models.vod.datas.HomeListRow;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import app.ui.ScreenUtils;
import peep.tv.cr.R;

public final class CardPresenter extends Presenter {
    public final int type;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public View.OnKeyListener keyListener;

    public CardPresenter(int type) {
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context ctx = parent.getContext();
        if (type <= 1) {
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView header = new TextView(ctx);
            header.setId(R.id.home_row_header_v);
            row.addView(header);
            VerticalGridView items = new VerticalGridView(ctx);
            items.setId(R.id.home_row_items_v);
            items.setNumColumns(6);
            items.setHorizontalSpacing(ScreenUtils.dp(12));
            row.addView(items);
            return new ViewHolder(row);
        }
        TextView card = new TextView(ctx);
        card.setFocusable(true);
        card.setGravity(Gravity.CENTER);
        card.setMinimumHeight(ScreenUtils.dp(type == 2 ? 60 : 120));
        card.setBackgroundResource(R.drawable.h3_card_bg);
        card.setTextColor(ctx.getResources().getColor(R.color.h3_card_text, null));
        card.setOnClickListener(clickListener);
        card.setOnLongClickListener(longClickListener);
        card.setOnKeyListener(keyListener);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof HomeListRow) {
            HomeListRow row = (HomeListRow) item;
            CardPresenter own = row.getPresenter() instanceof CardPresenter ? (CardPresenter) row.getPresenter() : this;
            own.bindRow(viewHolder.view, row);
        } else if (item instanceof Chal) {
            ((TextView) viewHolder.view).setText(((Chal) item).getName());
            viewHolder.view.setTag(item);
        } else if (item instanceof VodKind) {
            ((TextView) viewHolder.view).setText(((VodKind) item).getUiName());
            viewHolder.view.setTag(item);
        } else if (item instanceof VodMovie) {
            ((TextView) viewHolder.view).setText(((VodMovie) item).getTitle());
            viewHolder.view.setTag(item);
        }
    }

    private void bindRow(View view, HomeListRow row) {
        TextView header = view.findViewById(R.id.home_row_header_v);
        if (row.getHeaderItem() == null) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setText(row.getHeaderItem().getName());
            header.setTextColor(view.getResources().getColor(type == 1 ? R.color.h3_fav_header : R.color.h3_row_header, null));
        }
        VerticalGridView items = view.findViewById(R.id.home_row_items_v);
        items.setAdapter(new ItemBridgeAdapter(row.getAdapter()));
    }
}
