/*
 * Scans for the search page, which pages through currentPage.
 */
package com.vod.utils;

import android.content.Context;

import com.vod.db.datas.VodMovie;

import java.util.List;

import common.ScanParams;
import data.VodDataManager;
import scan.ScanSource;
import tasks.Task;

public class VodTagHelper {
    /** A task scanning page p.currentPage (page firstPage for a new query) when subscribed. */
    public Task<List<VodMovie>> scanMovies(ScanSource src, Context ctx, ScanParams p) {
        return new Task<>(emitter -> {
            if (p.newQuery) {
                p.currentPage = p.firstPage;
                p.newQuery = false;
            }
            List<VodMovie> movies = VodDataManager.getInstance().fetch(src, p, p.currentPage, emitter::isDisposed);
            if (!emitter.isDisposed()) {
                emitter.onNext(movies);
                emitter.onComplete();
            }
        });
    }
}
