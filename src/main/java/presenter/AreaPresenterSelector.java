/*
 * Picks each kind's own presenter (the one its loader attached), so one list can mix area items
 * and labels. mode is the selector's variant; the movies page uses 1.
 */
package presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.vod.db.datas.VodKind;

public final class AreaPresenterSelector extends PresenterSelector {
    public AreaPresenterSelector(int mode) {
    }

    @Override
    public Presenter getPresenter(Object item) {
        return ((VodKind) item).getPresenter();
    }
}
