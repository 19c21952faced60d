/*
 * The video area of the details page over an ijkplayer engine. setVideoPath opens a new player for
 * the path (decoder chosen by hardDecode) and it starts once prepared when start was asked for
 * before; the aspect ratio decides how the picture is fitted (0 fit inside, 4 16:9, 5 4:3,
 * 6 fill).
 */
package com.models.vod.views.medias;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import players.PlayerUtils;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Holds at most one player at a time: every setVideoPath drops the previous one, and the control
 * methods act on the current player, returning 0, false or null when there is none.
 */
public class IjkVideoView extends FrameLayout {
    public static final int AR_ASPECT_FIT_PARENT = 0;

    /**
     * Null before the first setVideoPath and after release; it is set before the data source is
     * given, so release can reach a player from then on.
     */
    public IMediaPlayer mediaPlayer;
    public String videoPath;
    public int aspectRatio = AR_ASPECT_FIT_PARENT;
    /**
     * Read only when setVideoPath builds a player, so a change takes effect on the next path that
     * is opened.
     */
    public boolean hardDecode = true;
    /**
     * Lets start be asked for before preparation ends: start sets it, the prepared callback starts
     * playback only while it is still set, and pause, completion and errors clear it.
     */
    private boolean startWhenPrepared;
    /**
     * Kept so each new player in setVideoPath begins at the last speed set, e.g. 1.5 carries over
     * to the next path.
     */
    private float speed = 1f;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getAspectRatioDefault() {
        return AR_ASPECT_FIT_PARENT;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setVideoPath(String path) {
        release();
        videoPath = path;
        IjkMediaPlayer player = new IjkMediaPlayer();
        // 1 asks the engine to decode through MediaCodec in hardware, 0 keeps decoding in
        // software.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hardDecode ? 1 : 0);
        player.setSpeed(speed);
        player.setOnPreparedListener(mp -> {
            if (startWhenPrepared) {
                mp.start();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            startWhenPrepared = false;
            // With no listener set, false is returned, so the error is not reported as handled.
            return errorListener != null && errorListener.onError(mp, what, extra);
        });
        mediaPlayer = player;
        player.setDataSource(path);
        // Preparation runs in the background; the prepared callback above is where playback can
        // begin.
        player.prepareAsync();
    }

    public void start() {
        startWhenPrepared = true;
        // Calling start here as well covers a player that is already prepared, for instance after
        // a pause.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void setSpeed(float value) {
        speed = value;
        // The current player changes only when the conversion yields an IjkMediaPlayer; the stored
        // value still reaches later players.
        IjkMediaPlayer player = PlayerUtils.toIjkPlayer(mediaPlayer);
        if (player != null) {
            player.setSpeed(value);
        }
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
        // Only the stored value changes here; the new fitting shows after the layout pass this
        // requests.
        requestLayout();
    }

    /** The open stream's tracks, or null before it is prepared. */
    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer == null ? null : mediaPlayer.getTrackInfo();
    }

    public void selectTrack(int track) {
        IjkMediaPlayer player = PlayerUtils.toIjkPlayer(mediaPlayer);
        if (player != null) {
            player.selectTrack(track);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // Nulling the field makes later calls no-ops until a new path is set, and keeps
            // release from running twice on one player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
