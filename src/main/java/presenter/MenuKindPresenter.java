/*
 * A kind inside a filter menu row; status 0 marks the row's chosen value.
 */
package presenter;

import android.content.Context;

public class MenuKindPresenter extends KindPresenter {
    public MenuKindPresenter(Context context) {
        super(context);
    }
}
