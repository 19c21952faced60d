/*
 * Prepares category data for the movies page on the subscribe side and applies results to the
 * page's views on the accept side, with mode choosing one of four branches on each side. For
 * subscribe, mode 0 emits the child kinds of the current first kind, 1 builds the filter menu rows
 * (area, language, year, type), 2 emits the top-level kinds, and any other value emits a title
 * string. For accept, mode 0 fills the second list, 1 hides spinners and cancels the movie load, 2
 * installs the filter menu adapter, and other values fill the first list. Every branch reads and
 * writes fields of the owning MoviesPageFragment, so its selection indexes and kinds must be set
 * before subscribing.
 */
package app.home;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import java.util.List;

import peep.tv.cr.R;

public final class KindRowsLoader implements streams.Source, functions.Consumer {

    /**
     * Picks the branch in both subscribe and accept; any value above 2 falls through to the
     * default branch.
     */
    public final int mode;
    public final MoviesPageFragment owner;

    public KindRowsLoader(final MoviesPageFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void subscribe(final streams.Emitter emitter) {
        switch (mode) {
            case 0:
                subscribeFirst(emitter, owner);
                break;
            case 1:
                subscribeSecond(emitter, owner);
                break;
            case 2:
                subscribeCombined(emitter, owner);
                break;
            default:
                subscribe3rd(emitter, owner);
                break;
        }
    }

    /**
     * Emits the children of firstKind with the earlier secondKind preselected, or calls onComplete()
     * without emitting when selectedFirstIndex is outside firstListArray.
     */
    private void subscribeFirst(streams.Emitter emitter, MoviesPageFragment owner) {
        int firstPos = owner.selectedFirstIndex.get();
        if (firstPos < 0 || firstPos >= owner.firstListArray.size()) {
            emitter.onComplete();
            return;
        }

        String firstRowTitle = owner.firstKind.getName();
        List<VodKind> first = KindHelper.Ins().getCKinds(firstRowTitle);
        int i = 0;
        // indexOf gives -1 when secondKind is not among the children, and max clamps that to 0;
        // e.g. children [A, B, C] with secondKind B give 1, and secondKind D gives 0. A kind
        // without children selects none (-1), and the empty list is still emitted.
        owner.pendingIndex = first.isEmpty() ? -1 : Math.max(first.indexOf(owner.secondKind), i);
        VodKind kind = (VodKind) owner.firstListArray.get(firstPos);
        VodKind pendingKind = first.isEmpty() ? null : first.get(owner.pendingIndex);
        if (pendingKind != null)
            pendingKind.setStatus(i);
        owner.selectedSecondIndex.set(owner.pendingIndex);
        owner.secondKind = pendingKind;

        // Attaches secondListPresenter to every child before the list is emitted.
        for (int size = first.size(); i < size; i++) {
            first.get(i).setPresenter(owner.secondListPresenter);
        }
        // When isDisposed() is true the list is dropped and neither onNext() nor onComplete() is called.
        if (!emitter.isDisposed()) {//disposed
            emitter.onNext(first);
            emitter.onComplete();
        }
    }

    /**
     * Rebuilds the filter menu: it clears leanMenuArray and both position maps, then adds one row
     * per filter group, each led by a synthetic VodKind that has an empty JSON value and status 0.
     */
    private void subscribeSecond(streams.Emitter emitter, MoviesPageFragment owner) {
        int firstPos = owner.selectedFirstIndex.get();
        if (firstPos < 0 || firstPos >= owner.firstListArray.size()) {
            emitter.onComplete();
            return;
        }
        Resources res = owner.getResources();
        KindHelper kh = KindHelper.Ins();
        VodKind second = (VodKind) owner.firstListArray.get(firstPos);
        owner.leanMenuArray.clear();
        owner.selectedKindPositions.clear();
        owner.kindsByPosition.clear();
        int mehu_presenter_item_h = (int) res.getDimension(R.dimen.mehu_presenter_item_h);
        int vertical_spacing = (int) res.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing);

        // The area and language rows are added only when their caches for this kind are non-empty,
        // while the year row is always built.
        List<VodKind> areaList = kh.getAreaCache(second.getName());
        int size;
        if ((size = areaList.size()) > 0) {
            final ArrayObjectAdapter arrayObjectAdapter = new androidx.leanback.widget.ArrayObjectAdapter(owner.leanMenuPresenter);
            final VodKind areaKind = new VodKind();
            areaKind.setName(res.getString(R.string.area));
            areaKind.setUiName(areaKind.getName());
            areaKind.setJsonFieldName("area");
            areaKind.setJsonFieldValue("");
            areaKind.setStatus(0);
            arrayObjectAdapter.add(areaKind);
            for (int j = 0; j < size; j++) {
                arrayObjectAdapter.add(areaList.get(j));
            }
            // Checked after a row is built but before leanMenuArray is touched, so a disposed run
            // stops without adding half a row.
            if (emitter.isDisposed()) {
                return;
            }
            owner.leanMenuArray.add(arrayObjectAdapter);
            // Both maps are keyed by their current size, so key i matches the i-th row added here,
            // and each row starts with selection 0, which is its header kind.
            owner.kindsByPosition.put(owner.kindsByPosition.size(), areaKind);
            owner.selectedKindPositions.put(owner.selectedKindPositions.size(), 0);
        }
        List<VodKind> langList = kh.getLangCache(second.getName());
        if ((size = langList.size()) > 0) {
            final ArrayObjectAdapter arrayObjectAdapter = new androidx.leanback.widget.ArrayObjectAdapter(owner.leanMenuPresenter);
            final VodKind langKind = new VodKind();
            langKind.setName(res.getString(R.string.lang));
            langKind.setUiName(langKind.getName());
            langKind.setJsonFieldName("vod_language");
            langKind.setJsonFieldValue("");
            langKind.setStatus(0);
            arrayObjectAdapter.add(langKind);
            for (int j = 0; j < size; j++) {
                arrayObjectAdapter.add(langList.get(j));
            }
            if (emitter.isDisposed()) {
                return;
            }
            owner.leanMenuArray.add(arrayObjectAdapter);
            owner.kindsByPosition.put(owner.kindsByPosition.size(), langKind);
            owner.selectedKindPositions.put(owner.selectedKindPositions.size(), 0);
        }
        List<VodKind> yearList = kh.getYearsCache();
        size = yearList.size();
        final ArrayObjectAdapter arrayObjectAdapter = new androidx.leanback.widget.ArrayObjectAdapter(owner.leanMenuPresenter);
        final VodKind yearKind = new VodKind();
        yearKind.setName(res.getString(R.string.year));
        yearKind.setUiName(yearKind.getName());
        yearKind.setJsonFieldName("year");
        yearKind.setJsonFieldValue("");
        yearKind.setStatus(0);
        arrayObjectAdapter.add(yearKind);
        for (int j = 0; j < size; j++) {
            arrayObjectAdapter.add(yearList.get(j));
        }
        if (!emitter.isDisposed()) {
            owner.leanMenuArray.add(arrayObjectAdapter);
            owner.kindsByPosition.put(owner.kindsByPosition.size(), yearKind);
            owner.selectedKindPositions.put(owner.selectedKindPositions.size(), 0);

            List<VodKind> typeList = kh.getCKinds(second.getName());
            if ((size = typeList.size()) > 0) {
                final ArrayObjectAdapter arrayObjectAdapter1 = new androidx.leanback.widget.ArrayObjectAdapter(owner.leanMenuPresenter);
                final VodKind rowKind = new VodKind();
                rowKind.setName(res.getString(R.string.type));
                rowKind.setUiName(rowKind.getName());
                // Unlike the fixed field names of the other rows, the type row takes its JSON
                // field name from the selected first kind.
                rowKind.setJsonFieldName(second.getJsonFieldName());
                rowKind.setJsonFieldValue("");
                rowKind.setStatus(0);
                arrayObjectAdapter1.add(rowKind);
                for (int j = 0; j < size; j++) {
                    arrayObjectAdapter1.add(typeList.get(j));
                }
                if (emitter.isDisposed()) {
                    return;
                }
                owner.leanMenuArray.add(arrayObjectAdapter1);
                owner.kindsByPosition.put(owner.kindsByPosition.size(), rowKind);
                owner.selectedKindPositions.put(owner.selectedKindPositions.size(), 0);
            }
            if (!emitter.isDisposed()) {
                int max = owner.leanMenuArray.size();
                // Stores the menu's pixel height: max rows of item height plus the spacing between
                // them. For example, 3 rows of 60px with 10px spacing give 3*60 + 2*10 = 200, and
                // acceptCombined later applies this value.
                owner.pageRequestCount.set(max * mehu_presenter_item_h + (max - 1) * vertical_spacing);

                emitter.onNext(owner.leanMenuBridge);
                emitter.onComplete();
            }
        }
    }

    /**
     * Emits the top-level kinds only while firstListView has no children; if the list is already
     * populated it calls onComplete() and leaves it as it is.
     */
    private void subscribeCombined(streams.Emitter emitter, MoviesPageFragment owner) {
        int i = 0;
        if (owner.firstListView.getChildCount() > 0) {
            emitter.onComplete();
            return;
        }
        List<VodKind> first = KindHelper.Ins().getPKinds();
        // selectedFirstIndex becomes -1 when firstKind is not a top-level kind, and the second
        // index is reset to -1, which subscribe3rd reads as no child kind chosen.
        owner.selectedFirstIndex.set(first.indexOf(owner.firstKind));
        owner.selectedSecondIndex.set(-1);
        if (owner.selectedFirstIndex.get() >= 0) {
            VodKind vk = first.get(owner.selectedFirstIndex.get());
            vk.setStatus(i);
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(first);
            emitter.onComplete();
        }
    }

    /**
     * Builds the title. When no child kind is selected, it joins with '·' the UI names of the
     * filter rows whose selection is not the header at 0; otherwise it uses secondKind's UI name.
     */
    private void subscribe3rd(streams.Emitter emitter, MoviesPageFragment owner) {
        StringBuilder key = new StringBuilder();
        boolean noKind = owner.selectedSecondIndex.get() == -1;
        if (noKind) {
            for (int i = 0, size = owner.selectedKindPositions.size(); i < size; i++) {
                if (owner.selectedKindPositions.get(i) != 0) {
                    key.append(owner.kindsByPosition.get(i).getUiName()).append("·");
                }
            }
        } else {
            key.append(owner.secondKind.getUiName());
        }
        // Drops the trailing separator, so "Area·Year·" becomes "Area·Year"; an empty key falls
        // back to the kind_key_all string.
        int length = key.length();
        if (length > 0) {
            if (key.charAt(length - 1) == '·')
                key.deleteCharAt(length - 1);
        } else {
            key.append(owner.getContext().getString(R.string.kind_key_all));
        }
        emitter.onNext(key);
        emitter.onComplete();
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                acceptSecond(o, owner);
                break;
            case 1:
                acceptError(owner);
                break;
            case 2:
                acceptCombined(o, owner);
                break;
            default:
                acceptFirst(o, owner);
                break;
        }
    }

    /**
     * Refills firstListArray with the emitted list and reattaches the bridge, then calls the first
     * list's selection listener with selectedFirstIndex and a null view.
     */
    private void acceptFirst(Object o, MoviesPageFragment owner) {

        List<VodKind> list = (List<VodKind>) o;
        owner.firstListArray.clear();
        owner.firstListArray.addAll(0, list);
        owner.firstListView.setAdapter(owner.firstListBridge);
        if (owner.firstListListener != null)
            owner.firstListListener.onItemSelected(null, owner.selectedFirstIndex.get());
    }

    private void acceptSecond(Object o, MoviesPageFragment owner) {

        List<VodKind> list = (List<VodKind>) o;
        owner.secondListArray.clear();
        owner.secondListArray.addAll(0, list);
        owner.secondListView.setAdapter(owner.secondListBridge);
        owner.secondListView.setSelectedPosition(owner.selectedSecondIndex.get());
        // An empty list has no child to select, so the whole kind loads at once.
        if (list.isEmpty())
            owner.loadMovies(true);
        else if (owner.secondListListener != null)
            owner.secondListListener.onItemSelected(null, owner.selectedSecondIndex.get());

        int position = owner.selectedSecondIndex.get();
        // The selection is posted as a SelectPositionTask, so it runs on a later UI loop pass
        // after this setup has returned.
        owner.secondListView.post(new SelectPositionTask(owner, position, 0));
    }

    private void acceptError(MoviesPageFragment owner) {
        owner.hideLoadingSpinners();
        owner.cancelMovieLoad();
    }

    /**
     * Expects the adapter emitted by subscribeSecond and sets the menu view's height to the value
     * stored there.
     */
    private void acceptCombined(Object o, MoviesPageFragment owner) {

        androidx.leanback.widget.ItemBridgeAdapter adapter = (androidx.leanback.widget.ItemBridgeAdapter) o;
        owner.leanMenuView.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = owner.leanMenuView.getLayoutParams();
        layoutParams.height = owner.pageRequestCount.get();
        owner.leanMenuView.setLayoutParams(layoutParams);
    }


}
