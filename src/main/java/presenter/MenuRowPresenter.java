/*
 * Presents one filter menu row (an ArrayObjectAdapter of kinds) as a one-row grid, contentView,
 * whose selection starts on the row's first kind with status 0 (its choice).
 */
package presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.vod.db.datas.VodKind;

import peep.tv.cr.R;

public class MenuRowPresenter extends Presenter {
    /**
     * Used only to read the row height resource; the grid itself is built with the parent's
     * context.
     */
    public final Context context;

    public MenuRowPresenter(Context context) {
        this.context = context;
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        public final VerticalGridView contentView;

        public ViewHolder(VerticalGridView view) {
            super(view);
            contentView = view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A VerticalGridView that gets one column per item in onBindViewHolder, so it lays the
        // kinds out as a single horizontal row.
        VerticalGridView grid = new VerticalGridView(parent.getContext());
        // getDimension returns pixels as a float; the cast drops any fraction.
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.mehu_presenter_item_h)));
        return new ViewHolder(grid);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ArrayObjectAdapter row = (ArrayObjectAdapter) item;
        VerticalGridView grid = ((ViewHolder) viewHolder).contentView;
        // For example, a row of five kinds gets five columns, keeping every kind on one line.
        grid.setNumColumns(row.size());
        // The bridge takes each kind's presenter from the row adapter; a new bridge is built on
        // every bind.
        grid.setAdapter(new ItemBridgeAdapter(row));
        for (int i = 0; i < row.size(); i++) {
            // Only the first kind with status 0 is selected; if none has it, setSelectedPosition
            // is not called.
            if (((VodKind) row.get(i)).getStatus() == 0) {
                grid.setSelectedPosition(i);
                break;
            }
        }
    }
}
