/*
 * Builds the content rows for one VOD kind and emits them as an ArrayObjectAdapter. subscribe
 * records the selected kind and has the fragment fill a row list through addKindRows. It then
 * copies the rows into a new adapter, checking for disposal, applies them to the fragment, and
 * emits and completes. Case 0 and any other kind run the same steps.
 */
package app.home;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.models.vod.datas.HomeListRow;
import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import java.util.ArrayList;
import java.util.List;

import presenters.CardPresenter;
import streams.Emitter;
import streams.Source;

public final class KindRowsSubscriber implements Source {
    public final HomeFragment fragment;
    public final VodKind vodKind;

    public KindRowsSubscriber(HomeFragment fragment, VodKind vodkind, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        vodKind = vodkind;
    }

    public final int kind;
    @Override
    public final void subscribe(final Emitter emitter) {
        switch (kind) {
            case 0: {
                // selectedKind is set to this kind only when KindHelper.kindFromSer accepts it;
                // otherwise it is cleared to null.
                fragment.selectedKind = KindHelper.Ins().kindFromSer(vodKind) ? vodKind : null;
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(new CardPresenter(0));

                List<HomeListRow> rows = new ArrayList<>();
                fragment.addKindRows(vodKind, rows);

                int size = rows.size();
                for (int i = 0; i < size; i++) {
                    // A disposed emitter stops the copy at once, so neither applyRows nor onNext
                    // runs for a cancelled load.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    adapter.add(rows.get(i));
                }

                if (emitter.isDisposed()) {
                    return;
                }
                // The fragment is given the rows before subscribers see them.
                fragment.applyRows(adapter);
                emitter.onNext(adapter);
                emitter.onComplete();
                break;
            }
            default: {
                fragment.selectedKind = KindHelper.Ins().kindFromSer(vodKind) ? vodKind : null;
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(new CardPresenter(0));

                List<HomeListRow> rows = new ArrayList<>();
                fragment.addKindRows(vodKind, rows);

                int size = rows.size();
                for (int i = 0; i < size; i++) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    adapter.add(rows.get(i));
                }

                if (emitter.isDisposed()) {
                    return;
                }
                fragment.applyRows(adapter);
                emitter.onNext(adapter);
                emitter.onComplete();
                break;
            }
        }
    }
}
