/*
 * Handles two kinds of search outcome. Kind 0 takes an error and resets the search; any other kind
 * takes a Boolean that sets the pinyin mode.
 */
package app.home;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import functions.Consumer;

public final class ErrorOrLockConsumer implements Consumer {
    public final SearchFragment fragment;
    public final int kind;

    public ErrorOrLockConsumer(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void accept(Object t) {
        switch (kind) {
            case 0: {
                Throwable error = (Throwable) t;
                // The error becomes an empty result list: a new adapter on resultPresenter goes to
                // resultBridge, then loading is hidden and the search cancelled.
                fragment.resultAdapter = new ArrayObjectAdapter(fragment.resultPresenter);
                fragment.resultBridge.setAdapter(fragment.resultAdapter);
                if (null != fragment.loadingView) {
                    fragment.loadingView.setVisibility(View.GONE);
                }
                fragment.hideLoading();
                fragment.cancelSearch();
            }
            break;
            default: {
                Boolean flag = (Boolean) t;
                fragment.setPinyinMode(flag);
            }
            break;
        }
    }
}
