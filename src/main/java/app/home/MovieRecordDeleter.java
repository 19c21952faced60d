/*
 * Deletes one movie by vod id from the favourite table in mode 2 or the history table in mode 1,
 * then updates RecordFragment's list. The map entry and the caller-supplied position are handled
 * for any mode, even when no table is touched.
 */
package app.home;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import streams.Emitter;
import streams.Source;

public final class MovieRecordDeleter implements Source<int[]> {
	
	public final RecordFragment owner;
	public final int mode;
	public final int position;
	public final VodMovie movie;
	
	public MovieRecordDeleter(RecordFragment owner0, int m, int index, VodMovie target) {
		owner = owner0;
		mode = m;
		position = index;
		movie = target;
	}
	
	@Override
	public final void subscribe(Emitter<int[]> emitter) {
		if (2==mode/*isFavorite*/) {
			VodTagDBMgr.Ins().deleteFavMovie(movie.getVodId());
		} else if (1==mode/*isHistory*/) {
			VodTagDBMgr.Ins().deleteHistoryMovie(movie.getVodId());
		}
		owner.positionByVodId.remove(Integer.valueOf(movie.getVodId()));
		owner.movieAdapter.removeItems(position, 1);
		if (emitter.isDisposed()) return;
		emitter.onComplete();
	}
}
