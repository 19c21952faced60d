/*
 * Drives the loading steps of MovieDetailsFragment, with the mode number choosing which step an
 * instance performs in each of its three roles. As a Source, mode 0 picks up to ten recommended
 * movies, mode 2 builds the speed, decode, aspect ratio, subtitle and audio option lists on the
 * fragment, and any other mode starts the play position and favourite lookups and re-emits the
 * current movie. As a Mapper it normalises a fetched VODDetail whatever the mode. As a Consumer
 * each mode writes one kind of result back into the fragment's fields and views. All state lives
 * on the shared fragment, so later steps read what earlier ones stored there.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;

import api.FavoriteQuery;
import api.PlayPosQuery;
import api.VodApi;
import com.datas.DetailsRvItem;
import com.rendara.utils.HostUtil;
import com.rendara.utils.Utils;
import com.models.vod.views.medias.IjkVideoView;
import com.utils.AppMain;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VODDetail;
import com.vod.db.datas.VodMovie;
import com.vod.utils.VodUtils;

import functions.Consumer;
import functions.Mapper;
import helpers.PlayerSettings;
import helpers.TitlePatterns;
import peep.tv.cr.R;
import players.PlayerUtils;
import streams.Emitter;
import streams.Source;
import subtitles.SubtitleStore;
import tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public final class DetailsStepHandler implements Source, Mapper, Consumer {
	
	/**
	 * Selects the branch in subscribe and accept, while apply ignores it; values not named by a
	 * case fall to the default branches.
	 */
	public final int mode;
	public final MovieDetailsFragment fragment;
	
	public DetailsStepHandler(MovieDetailsFragment owner, int m) {
		mode = m;
		fragment = owner;
	}
	
	@Override
	public void subscribe(Emitter emitter) {
		List<VodMovie> result = null;
		// Stays true while recommendations are limited to the movie's own query key, and is
		// cleared when that key matches no movies so the whole table is counted and queried
		// instead.
		boolean existFilter = true;
		int offset = 0;
		switch (mode) {
		case 0: {
			//@RecommendLoader
			VodTagDBMgr vdb = VodTagDBMgr.Ins();
			String query_key = fragment.movie.getQueryKey();
			int count = (int) vdb.countMovies(query_key);
			if (count <= 0) {
				existFilter = false;
			}
			if (!existFilter) {
				count = (int) vdb.countMovies();
			}
			if (count > 0) {
				final int RECOMMEND_MAX = 10;
				// With more than ten candidates the start offset is drawn from Utils.genRandomStr
				// between 0 and count minus ten, so the ten-row window fits; for example count 25
				// gives bounds 0 and 15.
				if (count > RECOMMEND_MAX) {
					String str_offset = Utils.genRandomStr(0, count - RECOMMEND_MAX);
					offset = Integer.parseInt(str_offset);
				}
				result = (existFilter) ? 
						VodTagDBMgr.Ins().queryMovies(query_key, offset, RECOMMEND_MAX) : 
						VodTagDBMgr.Ins().queryMovies(offset, RECOMMEND_MAX);
			}
			if (emitter.isDisposed()) return;
			// An empty list is emitted rather than null, so the mode 0 consumer can call isEmpty
			// and hide the recommendation row.
			emitter.onNext(result==null ? new ArrayList() : result);
			emitter.onComplete();
			break;
		}
		case 2: {
			Resources res = fragment.getResources();
			//@SpeedConfigFlow
			String default_speed_key = res.getString(R.string.movie_details_page_default_speed_key);
			String[] speed_keys = res.getStringArray(R.array.movie_details_page_speed_key_arr);
			String[] speed_vals = res.getStringArray(R.array.movie_details_page_speed_val_arr);
			List<DetailsRvItem> datas = new ArrayList<>(speed_keys.length);
			for (int i=0; i<speed_keys.length; ++i) {
				String key = speed_keys[i];
				String val = speed_vals[i];
				// Every option item is built with status 1, and only the one matching the default
				// speed key is switched to status 0, which marks the current choice here and in
				// the other option lists.
				datas.add(new DetailsRvItem(key, val, 1, null));
				if (default_speed_key.equals(key)) {
					fragment.speedIndex = i;
				}
			}
			datas.get(fragment.speedIndex).setStatus(0);
			fragment.speedItems = new ArrayObjectAdapter(fragment.speedController);
			fragment.speedItems.addAll(0, datas);
			//@DecodeConfigFlow
			String[] decode_keys = res.getStringArray(R.array.movie_details_page_dec_key_arr);
			String[] decode_vals = res.getStringArray(R.array.movie_details_page_dec_val_arr);
			datas = new ArrayList<>(decode_keys.length);
			for (int i=0; i<decode_keys.length; ++i) {
				String key = decode_keys[i];
				String val = decode_vals[i];
				datas.add(new DetailsRvItem(key, val, 1, null));
			}
			boolean hw_decode = fragment.playerConfig.isHardDecode();
			// Decode list position 0 stands for hardware decoding and 1 for software, so the
			// decode arrays must keep that order.
			fragment.decodeIndex = (hw_decode) ? 0 : 1;
			datas.get(fragment.decodeIndex).setStatus(0);
			fragment.decodeItems = new ArrayObjectAdapter(fragment.decodeController);
			fragment.decodeItems.addAll(0, datas);
			//@AspectRatioFlow
			String[] aspect_ratio_keys = res.getStringArray(R.array.movie_details_page_aspect_ratio_key_arr);
			// These values must line up one to one with the aspect ratio key array; the position
			// whose value equals the saved preference, or the player's default, becomes the
			// selected one.
			String[] aspect_ratio_vals = {String.valueOf(0), String.valueOf(6), 
				String.valueOf(4), String.valueOf(5)};
			datas = new ArrayList<>(decode_keys.length);
			final PlayerSettings playerConfig = fragment.playerConfig;
			String pref_key = playerConfig.context.getString(R.string.pref_key_aspect_ratio);
			String ratio = String.valueOf(playerConfig.prefs.getInt(pref_key, IjkVideoView.getAspectRatioDefault()));
			for (int i=0; i<aspect_ratio_keys.length; ++i) {
				String key = aspect_ratio_keys[i];
				String val = aspect_ratio_vals[i];
				if (val.equals(ratio)) {
					fragment.aspectRatioIndex = i;
				}
				datas.add(new DetailsRvItem(key, val, 1, null));
			}
			datas.get(fragment.aspectRatioIndex).setStatus(0);
			fragment.aspectRatioItems = new ArrayObjectAdapter(fragment.aspectRatioController);
			fragment.aspectRatioItems.addAll(0, datas);
			//@SubTitleSelectFlow
			fragment.subtitleItems = new ArrayObjectAdapter(fragment.subtitleController);
			// Subtitle choices are only filled when a detail exists and reports subtitles;
			// otherwise the row's adapter stays empty.
			if (null!=fragment.detail && fragment.detail.isHaveSub()) {
				SubtitleStore helper = SubtitleStore.getInstance();
				int vod_id = fragment.movie.getVodId();
				String sub_title_code = helper.getLang(vod_id);
				// A movie with no stored subtitle language falls back to the system language code.
				if (TextUtils.isEmpty(sub_title_code)) {
					sub_title_code = VodUtils.getSysLanguage(null);
				}
				final String[] sub_title_arr = res.getStringArray(R.array.sub_title_arr);
				String[] dst_sub_title_arr = res.getStringArray(R.array.sub_val_arr);
				final int title_count = (null==sub_title_arr) ? 0 : sub_title_arr.length;
				List<DetailsRvItem> sub_title_choices = new ArrayList<>(decode_keys.length);
				DetailsRvItem cancel_item = new DetailsRvItem(
						res.getString(R.string.sub_close_key), 
						res.getString(R.string.sub_close_val), 
						1, null);
				cancel_item.setFont(AppMain.logoFont());
				// The close entry is always at position 0, so a language at array position i ends
				// up at list position i + 1.
				sub_title_choices.add(cancel_item);  //first item
				fragment.subtitleIndex = -1;
				for (int i=0; i<title_count; ++i) {
					String title_txt = sub_title_arr[i];
					String title_code = dst_sub_title_arr[i];
					DetailsRvItem item = new DetailsRvItem(
							title_txt, title_code, 1, null);
					if (item.getVal().equals(sub_title_code)) {  //found selected title
						fragment.subtitleIndex = sub_title_choices.size();
					}
					sub_title_choices.add(item);
				}
				// Without a matching language the code picks 0, subtitles off, when it equals the
				// close entry's value, and otherwise 1, the first language.
				if (-1==fragment.subtitleIndex) {  //no matching title
					final int the_default = 0;
					DetailsRvItem def_sub = sub_title_choices.get(the_default);
					fragment.subtitleIndex = !def_sub.getVal().equals(sub_title_code) ? 1 : 0;
				}
				DetailsRvItem cur_sub = sub_title_choices.get(fragment.subtitleIndex);
				cur_sub.setStatus(0);
				// The chosen value is stored for this vod id, and subtitles are loaded only when a
				// language rather than the close entry is selected.
				helper.putLang(fragment.movie.getVodId(), cur_sub.getVal());
				if (fragment.subtitleIndex>0) {
					fragment.loadSubtitles();
				}
				fragment.subtitleItems.addAll(0, sub_title_choices);
			}
			//@AudioTrackSelectFlow
			final IjkVideoView videoView = fragment.videoView;
			ITrackInfo[] trackInfos = videoView.getTrackInfo();
			boolean empty = null==trackInfos || trackInfos.length<=0;
			List<DetailsRvItem> audioTrackChoices = new ArrayList<>(empty ? 0 : trackInfos.length);
			IjkMediaPlayer player = PlayerUtils.toIjkPlayer(videoView.mediaPlayer);
			// The selected track index refers to positions in trackInfos, not in the choice list,
			// and is -1 when there is no IjkMediaPlayer.
			int index = (null==player) ? -1 : 
				player.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
			for (int i=0; i<(empty ? 0 : trackInfos.length); ++i) {
				ITrackInfo info = trackInfos[i];
				if (info.getFormat() instanceof IjkMediaFormat) {
					final int audioIndex = index;
					if (ITrackInfo.MEDIA_TRACK_TYPE_AUDIO==info.getTrackType()) {
						// The selected track is translated to its choice list position; for
						// example tracks video, audio, audio with track 2 selected give list index
						// 1, labelled as the second audio track.
						if (audioIndex==i) fragment.audioTrackIndex = audioTrackChoices.size();
						audioTrackChoices.add(new DetailsRvItem(fragment.getString(
								R.string.audio_track_fmt, audioTrackChoices.size()+1), 
								String.valueOf(i), 1, null));
					}
				}
			}
			fragment.audioItems = new ArrayObjectAdapter(fragment.audioController);
			// A single audio track offers no choice, so the list is emptied and the row shows
			// nothing.
			if (audioTrackChoices.size()<=1) {
				audioTrackChoices.clear();
			}
			// audioTrackIndex is only set when a track matches, so it is bounds-checked before
			// marking.
			if (fragment.audioTrackIndex<audioTrackChoices.size()) {
				audioTrackChoices.get(fragment.audioTrackIndex).setStatus(0);
			}
			fragment.audioItems.addAll(0, audioTrackChoices);
			if (emitter.isDisposed()) return;
			// The boolean only signals completion; the option lists now sit on the fragment fields
			// that accept binds in mode 3.
			emitter.onNext(true);
			emitter.onComplete();
			break;
		}
		default: {
			//@ConfigFlow 
			if (null!=fragment.movie && !fragment.infoBound) {
				Context context = fragment.getContext();
				Task<VodMovie> query_play_pos = new Task<>(new PlayPosQuery(context, fragment.movie));
				// Play position results go to mode 6 and failures to mode 7; a favourite hit goes
				// to mode 8, handled by the default accept branch, which sets collected.
				query_play_pos.subscribe(new DetailsStepHandler(fragment, 6), new DetailsStepHandler(fragment, 7));
				Task<VodMovie> query_fav_pos = new Task<>(new FavoriteQuery(context, fragment.movie));
				query_fav_pos.subscribe(new DetailsStepHandler(fragment, 8), new MovieDetailsFragment.FavoriteFailureHandler(fragment));
				// This stores collected as it stands at this point.
				fragment.resultArgs.putBoolean("KEY_FAV_ADD_DEL", fragment.collected);
				if (emitter.isDisposed()) return;
				// The movie is emitted only when it already has a title, while completion is
				// signalled either way.
				if (!TextUtils.isEmpty(fragment.movie.getTitle())) {
					emitter.onNext(fragment.movie);
				}
				emitter.onComplete();
			} else {
				if (emitter.isDisposed()) return;
				emitter.onComplete();
			}
			break;
		}
		}
	}
	
	@Override
	public Object apply(Object obj) {
		//@MediaDetailsLoadFlow
		final MovieDetailsFragment owner = fragment;
		VODDetail vod_detail = (VODDetail)obj;
		final String host = HostUtil.Ins().getCurVodHost();
		// Image paths are made absolute against the current VOD host before anything else reads
		// them.
		vod_detail.setImgUrl(VodApi.getInstance().makeAbsUrl(host, vod_detail.getImgUrl()));
		vod_detail.setBgImgUrl(VodApi.getInstance().makeAbsUrl(host, vod_detail.getBgImgUrl()));
		String title = vod_detail.getTitle();
		if (!TextUtils.isEmpty(title)) {
			Pattern CH_REG = TitlePatterns.TITLE;
			Matcher m = CH_REG.matcher(title);
			// On a match the title is replaced by the last capturing group of the first match.
			if (m.find()) {
				vod_detail.setTitle(m.group(m.groupCount()));
			}
		}
		List<String> pageTitles = new ArrayList<>();
		int size = vod_detail.getPlayUrlNum();
		// Type ids 4 to 7 use pages of 10 episodes and others pages of 20; accept in mode 2
		// repeats this rule, so both must change together. A movie without a title takes the
		// detail's type id below, so the pages follow that one.
		String typeId = TextUtils.isEmpty(owner.movie.getTitle()) ? vod_detail.getTypeId() : owner.movie.getTypeId();
		int rows_of_page = (typeId.equals("4") || typeId.equals("5") || 
		typeId.equals("6") || typeId.equals("7"))  ? 10 : 20;
		int page_count = size / rows_of_page;
		// Ceiling division: 23 URLs at 20 per page give 2 pages titled 1-20 and 21-23, while 21
		// URLs give 1-20 and a lone 21.
		if ((size % rows_of_page) != 0) page_count++;
		for (int i=0; i<page_count; ++i) {
			int pos = i*rows_of_page;
			int end = Math.min(pos + rows_of_page, size);
			if (pos+1==end) {
				pageTitles.add(String.valueOf(end));
			} else {
				pageTitles.add(String.format("%d-%d", pos+1, end));
			}
		}
		vod_detail.setPageTitles(pageTitles);
		// Fields are copied into the fragment's movie only when it has no title, so values already
		// on the movie are kept.
		if (TextUtils.isEmpty(owner.movie.getTitle())) {
			owner.movie.setTitle(vod_detail.getTitle());
			owner.movie.setSrcTitle(vod_detail.getTitle());
			owner.movie.setTypeId(vod_detail.getTypeId());
			owner.movie.setVClass(vod_detail.getvClass());
			owner.movie.setVVersion(vod_detail.getVVersion());
			owner.movie.setLang(vod_detail.getLanguage());
			owner.movie.setArea(vod_detail.getArea());
			owner.movie.setImg(vod_detail.getImgUrl());
			owner.movie.setBgImg(vod_detail.getBgImgUrl());
			owner.movie.setHfImg(vod_detail.getHfImg());
			owner.movie.setDirector(vod_detail.getDirector());
			owner.movie.setActor(vod_detail.getActor());
			owner.movie.setYear(vod_detail.getYear());
			owner.movie.setScore(vod_detail.getScore());
			owner.movie.setDesc(vod_detail.getvDesc());
			owner.movie.setVideoNum(vod_detail.getVideoNum());
			owner.movie.setVideoTotal(vod_detail.getVideoTotal());
		}
		return obj;
	}

	@Override
	public void accept(Object data) {
		switch (mode) {
		case 0: {
			List<VodMovie> recommends = (List<VodMovie>)data;
			// The row is hidden when the list is empty or the adapter is missing, provided the
			// layout exists.
			if (!recommends.isEmpty() && null!=fragment.recommendAdapter) {
				fragment.recommendAdapter.addAll(0, recommends);
			} else if (null!=fragment.recommendLayout) {
				fragment.recommendLayout.setVisibility(View.GONE);
			}
			break;
		}
		case 1: {
			if (null!=fragment.recommendLayout) {
				fragment.recommendLayout.setVisibility(View.GONE);
			}
			break;
		}
		case 2: { //@InfoLoadedFlow
			fragment.detail = (VODDetail)data;
			if (null!=fragment.detail) {
				String intro_str = fragment.detail.getContent();
				if (!TextUtils.isEmpty(intro_str)) {
					fragment.introText.setVisibility(View.VISIBLE);
					fragment.introText.setText(intro_str);
				} else {
					fragment.introText.setVisibility(View.GONE);
				}
				fragment.playUrls = fragment.detail.getPlayUrls();
				fragment.episodeItems = new ArrayObjectAdapter(fragment.episodeController);
				fragment.episodeBridge = new ItemBridgeAdapter(fragment.episodeItems);
				ArrayObjectAdapter pageRow = new ArrayObjectAdapter(fragment.pagingController);
				ItemBridgeAdapter pageRowAdapter = new ItemBridgeAdapter(pageRow);
				pageRow.addAll(0, fragment.detail.getPageTitles());
				fragment.pagingGrid.setAdapter(pageRowAdapter);
				int pos = fragment.movie.getPlayPos();
				pos = (pos<0) ? 0 : pos;
				// A stored play position outside the URL list falls back to episode 0.
				pos = (pos>=fragment.playUrls.size()) ? 0 : pos;
				int rows_of_page = (fragment.movie.getTypeId().equals("4") || fragment.movie.getTypeId().equals("5") || 
				fragment.movie.getTypeId().equals("6") || fragment.movie.getTypeId().equals("7"))  ? 10 : 20;
				// For example position 27 at 20 per page gives page 1, a window from 20 to 39 cut
				// at the list size, and item 7 selected inside the grid.
				int page = pos/rows_of_page;
				int pos_s = page*rows_of_page;
				int pos_e = Math.min(pos_s+rows_of_page, fragment.playUrls.size());
				fragment.episodeItems.clear();
				fragment.episodeItems.addAll(0, fragment.playUrls.subList(pos_s, pos_e));
				// Five or ten columns against 10 or 20 episodes per page give two rows per page.
				int col_of_rows = (fragment.movie.getTypeId().equals("4") || fragment.movie.getTypeId().equals("5") || 
				fragment.movie.getTypeId().equals("6") || fragment.movie.getTypeId().equals("7")) ? 5 : 10;
				final VerticalGridView grid = fragment.episodeGrid;
				// the episode grid is set up only once
				if (!fragment.episodeController.gridBound) {
					fragment.episodeController.gridBound = true;
					grid.setVerticalSpacing(10);
					grid.setHorizontalSpacing(10);
					FocusHighlightHelper.setupBrowseItemFocusHighlight(fragment.episodeBridge, fragment.episodeController.focusZoom, fragment.episodeController.focusDimmer);
					grid.setNumColumns(col_of_rows);
				}
				fragment.episodeGrid.setAdapter(fragment.episodeBridge);
				if (pos<fragment.playUrls.size()) {
					// activeIndex takes the URL's own index, not its list position.
					int pos_active = fragment.playUrls.get(pos).getUrlIndex();
					fragment.episodeController.activeIndex = pos_active;
				}
				fragment.updateEpisodePage();
				fragment.pagingController.select(fragment.pagingGrid, page);
				fragment.episodeController.select(fragment.episodeGrid, pos-pos_s);
				if (fragment.detail.isMultiPlayUrls()) {
					fragment.pagingGrid.setVisibility(View.VISIBLE);
				}
				fragment.scrollView.smoothScrollTo(0, 0);
				fragment.loadPlayHistory();
			}
			// These two calls run even when the detail is null.
			fragment.reloadPlayUrl();
			fragment.bindMovieDetails(fragment.movie);
			break;
		}
		case 3: {
			// attach the option adapters to their rows
			fragment.speedRow.bindItems(fragment.speedItems);
			fragment.decodeRow.bindItems(fragment.decodeItems);
			fragment.aspectRatioRow.bindItems(fragment.aspectRatioItems);
			fragment.subtitleRow.bindItems(fragment.subtitleItems);
			fragment.audioRow.bindItems(fragment.audioItems);
			break;
		}
		case 4: {
			CharSequence cap = (CharSequence)data; 
			fragment.speedText.setText(cap);
			break;
		}
		case 5: { //@SingleDataConsumer
			fragment.bindMovieDetails((VodMovie) data);
			break;
		}
		case 6: {
			final MovieDetailsFragment owner = fragment;
			VodMovie movie = (VodMovie) data;
			int pos = movie.getPlayPos();
			// Negative stored positions are reset to 0.
			owner.movie.setPlayPos((pos>=0) ? pos : 0);
			break;
		}
		case 7: {
			// play position query failed
			fragment.movie.setPlayPos(0);
			break;
		}
		default: {
			// movie found among favourites
			fragment.collected = true;
			break;
		}
		}
	}

}
