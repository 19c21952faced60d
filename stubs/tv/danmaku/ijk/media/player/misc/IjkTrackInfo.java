/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.IjkTrackInfo (ijkplayer library): a track the
 * player found in the stream, with its type, language and format.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo implements ITrackInfo {
    private final int type;
    private final String language;
    private final IjkMediaFormat format;

    public IjkTrackInfo(int type, String language, IjkMediaFormat format) {
        this.type = type;
        this.language = language;
        this.format = format;
    }

    @Override
    public IjkMediaFormat getFormat() {
        return format;
    }

    @Override
    public int getTrackType() {
        return type;
    }

    @Override
    public String getLanguage() {
        return language;
    }
}
