/*
 * Looks up the movie's play history entry and emits it with its stored play position; a movie
 * never played ends in an error.
 */
package api;

import android.content.Context;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import java.util.NoSuchElementException;

import common.ScanParams;
import streams.Emitter;
import streams.Source;

public final class PlayPosQuery implements Source<VodMovie> {
    private final Context ctx;
    private final VodMovie movie;

    public PlayPosQuery(Context ctx, VodMovie movie) {
        this.ctx = ctx;
        this.movie = movie;
    }

    @Override
    public void subscribe(Emitter<VodMovie> emitter) {
        VodMovie h = VodTagDBMgr.Ins().queryMovie(new ScanParams().historyQueryKey(ctx), movie.getVodId());
        if (emitter.isDisposed()) {
            return;
        }
        if (h == null) {
            emitter.onError(new NoSuchElementException("no play history for " + movie.getVodId()));
            return;
        }
        emitter.onNext(h);
        emitter.onComplete();
    }
}
