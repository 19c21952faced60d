/*
 * An area item drawn as a smaller label; it shares the area list's listener.
 */
package presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class AreaLabelPresenter extends AreaPresenter {
    public AreaLabelPresenter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder holder(View view) {
        ((TextView) view).setTextSize(14);
        return super.holder(view);
    }
}
