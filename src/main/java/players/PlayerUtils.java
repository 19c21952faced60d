/*
 * Player helpers: reach the ijkplayer engine behind a view's player.
 */
package players;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** The player as an IjkMediaPlayer, or null when there is none or it is another engine. */
    public static IjkMediaPlayer toIjkPlayer(IMediaPlayer player) {
        return (player instanceof IjkMediaPlayer) ? (IjkMediaPlayer) player : null;
    }
}
