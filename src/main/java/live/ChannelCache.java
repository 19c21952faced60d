/*
 * Live channels in memory, grouped by group name (favourites, history, all channels, ...), with
 * the number of channels loaded.
 */
package live;

import com.models.live.datas.Chal;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelCache {
    public static Map<String, ArrayList<Chal>> groups = new ConcurrentHashMap<>();
    public static int channelCount;

    private ChannelCache() {
    }
}
