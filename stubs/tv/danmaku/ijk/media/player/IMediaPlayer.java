/*
 * Stand-in for tv.danmaku.ijk.media.player.IMediaPlayer (ijkplayer library): the player interface
 * and the callbacks a player reports through.
 */
package tv.danmaku.ijk.media.player;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Player contract with prepared, completion and error callbacks; unlike ijkplayer's, setDataSource
 * here declares no IOException.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    void setDataSource(String path);

    String getDataSource();

    void prepareAsync();

    void start();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long msec);

    void release();

    ITrackInfo[] getTrackInfo();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
