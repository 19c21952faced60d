/*
 * Shows a kind of the simple home's grid as a tile: its background, icon and ui name. The tile's
 * height follows the style of the presenter the kind carries: 0 for the large tiles of the top
 * row, 1 for the smaller ones below. A kind without ui name is a blank that only fills its slot.
 */
package app.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.vod.db.datas.VodKind;

import peep.tv.cr.R;

public class KindPresenter extends Presenter {
    public final int style;

    public KindPresenter(int style) {
        this.style = style;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_home_kind_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        VodKind kind = (VodKind) item;
        View view = viewHolder.view;
        boolean blank = null == kind.getUiName();
        view.setVisibility(blank ? View.INVISIBLE : View.VISIBLE);
        view.setFocusable(!blank);
        int style = kind.getPresenter() instanceof KindPresenter ? ((KindPresenter) kind.getPresenter()).style : this.style;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = (int) view.getResources().getDimension(0 == style ? R.dimen.simple_home_top_kind_height : R.dimen.simple_home_more_kind_height);
        view.setLayoutParams(lp);
        if (blank) {
            return;
        }
        view.setBackgroundResource(kind.getBgResId());
        ((ImageView) view.findViewById(R.id.simple_home_kind_icon_v)).setImageResource(kind.getIconResId());
        ((TextView) view.findViewById(R.id.simple_home_kind_name_v)).setText(kind.getUiName());
    }
}
