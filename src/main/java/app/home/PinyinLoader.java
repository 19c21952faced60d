/*
 * Loads the search keyboards' letter sets and the case setting. subscribe fills pyAdapter from the
 * pinyin array and fills zyAdapter with zhuyin symbols, mapping each to its pinyin in extraParams.
 * It then sets pinyinMode from the system language and emits that flag. run hides the
 * loading views and cancels the search.
 */
package app.home;

import android.content.res.Resources;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.vod.utils.VodUtils;

import java.util.ArrayList;
import java.util.List;

import functions.Action;
import peep.tv.cr.R;
import streams.Emitter;
import streams.Source;

public final class PinyinLoader implements Action, Source {
    public final SearchFragment fragment;

    public PinyinLoader(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (null != fragment.loadingView) {
            fragment.loadingView.setVisibility(View.GONE);
        }
        fragment.hideLoading();
        fragment.cancelSearch();

    }

    @Override
    public final void subscribe(final Emitter emitter) {
        List<String> pinyins;
        int i, size;
        Resources resources = fragment.getResources();
        String[] names;
        String[] values;

        String[] r_py_arr = resources.getStringArray(R.array.pinyin_arr);
        i = 0;
        size = r_py_arr.length;
        pinyins = new ArrayList<>(size);
        for (String rn : r_py_arr) {
            // A disposed emitter stops the copy early; the adapter is still built from the entries
            // read so far.
            if (emitter.isDisposed()) {
                break;
            }
            pinyins.add(rn);
        }

        fragment.pyAdapter = new ArrayObjectAdapter(fragment.keyboardPresenter);
        fragment.pyAdapter.addAll(0, pinyins);

        names = resources.getStringArray(R.array.zhuyin_arr);
        values = resources.getStringArray(R.array.zhuyin_pinyin_arr);
        pinyins = new ArrayList<>(names.length);
        // each zhuyin symbol is mapped to its pinyin
        for (i = 0, size = names.length; i < size; i++) {
            if (emitter.isDisposed()) {
                break;
            }
            // values is read by the same index as names, so zhuyin_pinyin_arr needs at least as
            // many entries as zhuyin_arr.
            fragment.extraParams.put(names[i], values[i]);
            pinyins.add(names[i]);
        }

        fragment.zyAdapter = new ArrayObjectAdapter(fragment.keyboardPresenter);
        fragment.zyAdapter.addAll(0, pinyins);

        // Upper case is turned off only when the system language is exactly zh-TW.
        fragment.pinyinMode = !(VodUtils.getSysLanguage(null).equals("zh-TW"));
        if (!emitter.isDisposed()) {
            emitter.onNext(fragment.pinyinMode);
            emitter.onComplete();
        }
    }
}
