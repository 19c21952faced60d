/*
 * Emits the movie's favourite entry when it is a favourite; otherwise completes without an item.
 */
package api;

import android.content.Context;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import common.ScanParams;
import streams.Emitter;
import streams.Source;

/**
 * Each subscribe runs the favourites lookup on the calling thread, keyed by ScanParams' favourites
 * key and the movie's VOD id. Disposal is checked only after the query, so a subscriber that
 * disposed meanwhile gets neither an item nor completion; absence is not an error.
 */
public final class FavoriteQuery implements Source<VodMovie> {
    private final Context ctx;
    private final VodMovie movie;

    public FavoriteQuery(Context ctx, VodMovie movie) {
        this.ctx = ctx;
        this.movie = movie;
    }

    @Override
    public void subscribe(Emitter<VodMovie> emitter) {
        VodMovie fav = VodTagDBMgr.Ins().queryMovie(new ScanParams().favQueryKey(ctx), movie.getVodId());
        if (emitter.isDisposed()) {
            return;
        }
        if (fav != null) {
            emitter.onNext(fav);
        }
        emitter.onComplete();
    }
}
