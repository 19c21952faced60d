/*
 * Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer library, native engine): a
 * device-like engine that decodes nothing. It keeps what it was told (data source, options, speed,
 * selected tracks), reports prepared on the main looper after prepareAsync, runs a playback clock
 * while started and reports completion when the clock reaches the stream's end. Each stream it
 * opens holds one video track and two audio tracks (Chinese, English) and lasts STREAM_MS.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Plays by arithmetic on a clock: the position is the saved position plus uptime elapsed since
 * startedAt, scaled by speed and capped at STREAM_MS. A completion runnable on the main looper is
 * re-posted for the remaining time on each start, and on each seek or speed change made while
 * playing.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final long STREAM_MS = 60_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private String dataSource;
    private boolean prepared, playing, released;
    private long position;
    private long startedAt;
    private float speed = 1f;
    private ITrackInfo[] tracks;
    private final int[] selected = new int[4];
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private final Runnable completion = this::complete;

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public Long getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    @Override
    public void prepareAsync() {
        handler.post(() -> {
            if (released) {
                return;
            }
            // A bare file path such as /sdcard/a.mp4, which the real engine opens, fails here:
            // only http, https, file and rtmp URLs pass, and anything else reports
            // MEDIA_ERROR_UNKNOWN.
            if (dataSource == null || !dataSource.matches("(?i)(https?|file|rtmp)://.+")) {
                if (errorListener != null) {
                    errorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            IjkMediaFormat h264 = new IjkMediaFormat("h264"), aac = new IjkMediaFormat("aac");
            tracks = new ITrackInfo[]{
                    new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und", h264),
                    new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, "chi", aac),
                    new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, "eng", aac)};
            selected[ITrackInfo.MEDIA_TRACK_TYPE_VIDEO] = 0;
            selected[ITrackInfo.MEDIA_TRACK_TYPE_AUDIO] = 1;
            selected[ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT] = -1;
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing || released) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(STREAM_MS, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override
    public long getDuration() {
        return prepared ? STREAM_MS : 0;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(STREAM_MS, msec));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            schedule();
        }
    }

    public void setSpeed(float value) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        speed = value;
        if (playing) {
            schedule();
        }
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return tracks;
    }

    public int getSelectedTrack(int trackType) {
        return prepared ? selected[trackType] : -1;
    }

    public void selectTrack(int track) {
        if (tracks != null && track >= 0 && track < tracks.length) {
            selected[tracks[track].getTrackType()] = track;
        }
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    private void schedule() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) Math.ceil((STREAM_MS - position) / speed));
    }

    private void complete() {
        position = STREAM_MS;
        playing = false;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }
}
