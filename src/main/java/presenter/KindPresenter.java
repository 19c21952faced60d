/*
 * Shows a kind of the movies page's lists as its ui name; status 0 (the current choice) shows the
 * item as selected.
 */
package presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vod.db.datas.VodKind;

import peep.tv.cr.R;

public class KindPresenter extends BasePresenter {
    public KindPresenter(Context context) {
        super(context, R.layout.h5_kind_item);
    }

    @Override
    protected void bind(View view, Object item) {
        VodKind kind = (VodKind) item;
        ((TextView) view).setText(kind.getUiName());
        view.setSelected(kind.getStatus() == 0);
    }
}
