/*
 * Marks the fragment's result bundle as a history addition holding the given movie and returns
 * that same bundle, whose keys MovieRecordRemover reads in mode 1.
 */
package app.home;

import com.vod.db.datas.VodMovie;

import functions.Mapper;

public final class HistoryBundleMapper implements Mapper {
	
	public final MovieDetailsFragment.HistoryFavCallbacks source;
	
	public HistoryBundleMapper(MovieDetailsFragment.HistoryFavCallbacks s) {
		source = s;
	}
	
	@Override
	public final Object apply(Object t) {
		final VodMovie movie = (VodMovie)t;
		source.owner.resultArgs.putBoolean(
				"KEY_HISTORY_ADD_DEL", true);
		source.owner.resultArgs.putParcelable(
				"KEY_HISTORY_MOVIE", movie);
		return source.owner.resultArgs;
	}
}
