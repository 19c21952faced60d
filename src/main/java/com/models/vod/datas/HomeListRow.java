/*
 * One home row: an optional header, the adapter of its items and the presenter that draws it.
 */
package com.models.vod.datas;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;

public class HomeListRow {
    private final HeaderItem header;
    private final ArrayObjectAdapter adapter;
    private Presenter presenter;

    public HomeListRow(HeaderItem header, ArrayObjectAdapter adapter) {
        this.header = header;
        this.adapter = adapter;
    }

    public HeaderItem getHeaderItem() {
        return header;
    }

    public ArrayObjectAdapter getAdapter() {
        return adapter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
}
