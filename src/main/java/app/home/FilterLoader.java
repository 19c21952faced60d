/*
 * Builds query parameters on the subscribe side and applies query results on the accept side for
 * three screens chosen by mode: 0 for MoviesPageFragment, 1 for SearchFragment, and any other
 * value for SearchResultsFragment. target is cast to the matching type, so mode and target must
 * agree. For movies and results, a true flag rebuilds the parameters and starts a fresh result
 * set. The search path uses the flag the other way: a false flag builds a new query, and a true
 * flag appends results.
 */
package app.home;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.List;
import java.util.regex.Pattern;

import peep.tv.cr.R;
import fragments.BaseFragment;

public final class FilterLoader implements streams.Source, functions.Consumer {

    public final int mode;
    public final BaseFragment target;
    public final boolean flag;

    public FilterLoader(final BaseFragment target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void subscribe(final streams.Emitter emitter) {
        switch (mode) {
            case 0:
                subscribeMovies(emitter, (MoviesPageFragment) target, flag);
                break;
            case 1:
                subscribeSearch(emitter, (SearchFragment) target, flag);
                break;
            default:
                subscribeResults(emitter, (SearchResultsFragment) target, flag);
                break;
        }
    }

    private void subscribeMovies(streams.Emitter emitter, MoviesPageFragment target, boolean flag) {
        if (flag) {
            target.configureScanParams();
            // With no child kind selected, every filter row header contributes its field and value
            // unless isNoWithChild is true. Otherwise only secondKind contributes, and only when
            // both its field name and its value are non-empty.
            if (target.selectedSecondIndex.get() == -1) {
                for (int i0 = 0, sz0 = target.kindsByPosition.size(); i0 < sz0; i0++) {
                    VodKind vk = target.kindsByPosition.get(i0);
                    if (!vk.isNoWithChild()) {
                        target.scanParams.putParam(vk.getJsonFieldName(), vk.getJsonFieldValue());
                        vk.restoreGroupParamsToCfg(target.scanParams);
                    }
                }
            } else if (!TextUtils.isEmpty(target.secondKind.getJsonFieldName()) && !TextUtils.isEmpty(target.secondKind.getJsonFieldValue())) {
                target.scanParams.putParam(target.secondKind.getJsonFieldName(), target.secondKind.getJsonFieldValue());
                target.secondKind.restoreGroupParamsToCfg(target.scanParams);
            }
            // firstKind's group params are applied last, whichever branch ran.
            target.firstKind.restoreGroupParamsToCfg(target.scanParams);
        }
        emitter.onNext(target.scanParams);
    }

    /**
     * Turns the search box text into a query in searchConfig and emits true when a query should
     * run; otherwise it calls onComplete() with no item.
     */
    private void subscribeSearch(streams.Emitter emitter, SearchFragment target, boolean flag) {
        int TYPE_TXTONLY = 1, TYPE_TOP5 = 2;
        // With a true flag the config is left unchanged and true is still emitted.
        boolean qry = true;
        if (!flag) {
            qry = false;
            String wd = null;
            int qryType = TYPE_TOP5;
            String keyword = target.searchInput.getText().toString();
            if (keyword.length() > 0) {
                // The text is converted from traditional to simplified Chinese first. If it then
                // contains an ideograph in U+4E00–U+9FA5, it is used as-is for a text-only query;
                // otherwise each character is mapped and lower-cased for the top-5 query type.
                keyword = ChineseConverter.convert(keyword, ConversionType.T2S, target.getContext());
                if (Pattern.compile("[\\u4e00-\\u9fa5]").matcher(keyword).find()) {
                    qryType = TYPE_TXTONLY;
                    wd = keyword;
                } else {
                    // char[] 转换
                    char[] chars = keyword.toCharArray();
                    int length = chars.length;
                    StringBuilder sb = new StringBuilder();
                    String c, n;
                    for (int i = 0; i < length; i++) {
                        c = String.valueOf(chars[i]);
                        // When pinyinMode is false, each character is replaced by its
                        // extraParams entry before lower-casing.
                        if (!target.pinyinMode)
                            c = target.extraParams.get(c);
                        n = c.toLowerCase();
                        sb.append(n);
                    }
                    wd = sb.toString();
                }
                qry = true;
            } else if (target.searchConfig.keyword != null) {//当前搜索关键字不为空则执行空搜索
                qry = true;
                wd = null;
            }
            if (qry) {
                target.searchConfig.keyword = wd;
                target.searchConfig.newQuery = true;
                // queryType depends on the keyword, while resultType is always the top-5 type.
                target.searchConfig.queryType = qryType;
                target.searchConfig.resultType = TYPE_TOP5;
            }
        }

        if (!emitter.isDisposed()) {//disposed
            if (qry) {
                emitter.onNext(true);
            } else {
                emitter.onComplete();
            }
        }
    }

    /**
     * Same keyword rule as the search path, applied to searchKeyword: ideograph keywords get
     * queryType 1, and others are lower-cased and get 2.
     */
    private void subscribeResults(streams.Emitter emitter, SearchResultsFragment target, boolean flag) {
        if (flag) {
            String keyword = ChineseConverter.convert(target.searchKeyword.get(), ConversionType.T2S, target.getContext());
            int qryType = 2;
            if (Pattern.compile("[\\u4e00-\\u9fa5]").matcher(keyword).find()) {
                qryType = 1;
            } else {
                keyword = keyword.toLowerCase();
            }
            target.scanParams.keyword = keyword;
            target.scanParams.newQuery = true;
            target.scanParams.queryType = qryType;
        }
        emitter.onNext(target.scanParams);
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                accept1((List<VodMovie>) o, (MoviesPageFragment) target, flag);
                break;
            case 1:
                accept2((List<VodKind>) o, (SearchFragment) target, flag);
                break;
            default:
                accept3((List<VodMovie>) o, (SearchResultsFragment) target, flag);
                break;
        }
    }

    /**
     * A true flag rebuilds videoArray from the new rows and reattaches the adapter; a false flag
     * adds the rows at index videoArray.size().
     */
    private void accept1(List<VodMovie> result, MoviesPageFragment target, boolean flag) {
        if (flag) {
            target.videoArray.clear();
            target.videoArray.addAll(0, result);
            target.leanVideoListView.setAdapter(target.videoBridge);
        } else {
            target.videoArray.addAll(target.videoArray.size(), result);
        }
        int total = target.scanParams.total;
        // totalPages is total divided by 3, rounded up: a total of 10 gives 3, then 4 because 10 %
        // 3 is 1.
        target.totalPages.set(total / 3);
        if (total % 3 != 0) {
            target.totalPages.addAndGet(1);
        }
        target.hideLoadingSpinners();
        target.cancelMovieLoad();
    }

    private void accept2(List<VodKind> result, SearchFragment target, boolean flag) {
        // Unlike the other screens, a true flag appends to the existing resultAdapter, while false
        // builds a new one from resultPresenter and hands it to resultBridge.
        if (flag) {
            (target.resultAdapter).addAll(target.resultAdapter.size(), result);
        } else {
            target.resultAdapter = new ArrayObjectAdapter(target.resultPresenter);
            (target.resultAdapter).addAll(0, result);
            target.resultBridge.setAdapter(target.resultAdapter);
        }
        target.hideLoading();
        target.cancelSearch();
    }

    private void accept3(List<VodMovie> list, SearchResultsFragment target, boolean flag) {
        // Page 1 of a fresh query replaces earlier movies; later pages append.
        if (target.scanParams.page == 1 && flag) {
            //第一页清空集合
            target.movies.clear();
        }
        target.movies.addAll(list);
        int total = target.scanParams.total;
        target.totalPages.set(total / 3);
        if (total % 3 != 0) {
            target.totalPages.addAndGet(1);
        }
        // Loads the remaining pages one at a time through loadMovies(false) until page reaches
        // pageCount, and only then builds the type bar and ends loading.
        if (target.scanParams.page < target.scanParams.pageCount) {
            target.scanParams.page++;
            target.loadMovies(false);
        } else {
            if (target.typeContainer != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(target.getContext());
                target.typeContainer.removeAllViews();
                int size = target.movies.size();
                String all = target.getString(R.string.all) + "(" + size + ")";
                target.addTypeItem(layoutInflater, all, -1);
                // Counts movies per numeric type id; ids that fail to parse are skipped and show
                // up only in the All count.
                SparseIntArray typeCounts = new SparseIntArray();
                for (VodMovie vod : target.movies) {
                    try {
                        int typeId = Integer.parseInt(vod.getTypeId());
                        typeCounts.put(typeId, typeCounts.get(typeId, 0) + 1);
                    } catch (Exception ignored) {
                    }
                }
                // Only configured types with at least one movie get an item, labelled as name plus
                // count, e.g. "name(12)".
                int sz = Math.min(target.typeIds.length, target.typeNames.length);
                for (int i0 = 0; i0 < sz; i0++) {
                    int typeId = Integer.parseInt(target.typeIds[i0]);
                    int count = typeCounts.get(typeId, 0);
                    if (count > 0) {
                        target.addTypeItem(layoutInflater, target.typeNames[i0] + "(" + count + ")", typeId);
                    }
                }
                target.selectedType = 0;//默认选中首个
                if (target.typeContainer.getChildCount() > 0) {
                    target.typeContainer.getChildAt(0).setSelected(true);//拿到第一个item，然后设置它的选中状态为 true
                }
            }
            target.showType(target.selectedType);
            if (!target.movies.isEmpty())
                target.contentView.post(new app.common.DeferredAction(target, 1));
            target.hideLoading();
            target.cancelLoad();
        }
    }

}
