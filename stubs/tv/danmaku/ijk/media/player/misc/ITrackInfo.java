/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.ITrackInfo (ijkplayer library): one track of the
 * opened stream.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    IjkMediaFormat getFormat();

    int getTrackType();

    String getLanguage();
}
