/*
 * Presenter of the movies page's second list (a kind's child kinds). Each item view holds its
 * ViewHolder as its plain tag, so the page can set a status and redraw the item.
 */
package presenter;

import android.content.Context;
import android.view.View;

import com.vod.db.datas.VodKind;

import peep.tv.cr.R;

public class AreaPresenter extends KindPresenter {
    public AreaPresenter(Context context) {
        super(context);
    }

    public static class ViewHolder extends androidx.leanback.widget.Presenter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            view.setTag(this);
        }

        public void setStatus(int status, AreaPresenter presenter) {
            VodKind kind = (VodKind) view.getTag(R.id.vh_data);
            kind.setStatus(status);
            presenter.onBindViewHolder(this, kind);
        }
    }

    @Override
    protected ViewHolder holder(View view) {
        return new ViewHolder(view);
    }
}
