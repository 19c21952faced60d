/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.IjkMediaFormat (ijkplayer library): the format
 * of one track, by codec name.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkMediaFormat {
    public final String codecName;

    public IjkMediaFormat(String codecName) {
        this.codecName = codecName;
    }
}
