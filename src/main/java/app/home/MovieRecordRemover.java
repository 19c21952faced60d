/*
 * Applies an add or remove result carried in a Bundle to RecordFragment's list. Mode 2 reads the
 * favourite keys and mode 1 the history keys; the movie's existing entry, found through
 * positionByVodId, is taken out first, and if the action flag is true the movie is put back at the
 * front of the adapter's list with that list's query key. Any other mode, or a bundle without the
 * mode's action key, just completes.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;

import com.vod.db.datas.VodMovie;

import common.ScanParams;
import streams.Emitter;
import streams.Source;

public final class MovieRecordRemover implements Source<int[]> {
	
	public final RecordFragment owner;
	public final int mode;
	public final Bundle args;
	
	public MovieRecordRemover(RecordFragment owner0, int m, Bundle a) {
		owner = owner0;
		mode = m;
		args = a;
	}
	
	@Override
	public final void subscribe(Emitter<int[]> emitter) {
		String ref_act_key = null, ref_obj_key = null, query_key = null;
		if (2==mode/*isFavorite*/) {
			if (args.containsKey("KEY_FAV_ADD_DEL")) {
				query_key = new ScanParams().favQueryKey(owner.getContext());
				ref_act_key = "KEY_FAV_ADD_DEL";
				ref_obj_key = "KEY_FAV_MOVIE";
			} else {
				ref_act_key = ref_obj_key = null;
			}
		} else if (1==mode/*isHistory*/) {
			if (args.containsKey("KEY_HISTORY_ADD_DEL")) {
				query_key = new ScanParams().historyQueryKey(owner.getContext());
				ref_act_key = "KEY_HISTORY_ADD_DEL";
				ref_obj_key = "KEY_HISTORY_MOVIE";
			} else {
				ref_act_key = ref_obj_key = null;
			}
		}
		if (TextUtils.isEmpty(ref_act_key)) {
			if (emitter.isDisposed()) return;
			emitter.onComplete();
			return;
		}
		VodMovie ref_movie = args.getParcelable(ref_obj_key);
		boolean ref_action = args.getBoolean(ref_act_key);
		// Finds the position in adapter
		final int vod_id = (null!=ref_movie) ? ref_movie.getVodId() : -1;
		// A missing movie gives vod id -1, and an id absent from the map gives index -1, which
		// skips removal.
		final int index = owner.positionByVodId.containsKey(vod_id) ? owner.positionByVodId.get(vod_id).intValue() : -1;
		if (index>=0) {
			owner.positionByVodId.remove(Integer.valueOf(vod_id));
			owner.movieAdapter.removeItems(index, 1);
		}
		// A false action flag means the movie was only removed.
		if (ref_action && null!=ref_movie) {
			ref_movie.setQueryKey(query_key);
			owner.movieAdapter.add(0, ref_movie);
		}
		if (emitter.isDisposed()) return;
		emitter.onComplete();
	}
}
