/*
 * Listens for the home cache update broadcast and asks HomeFragment to refresh its content.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.NetworkUtils;

public final class CacheUpdateReceiver extends BroadcastReceiver {
    public final HomeFragment fragment;

    public CacheUpdateReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if (null != intent && "action.op.home.cache.updated".equals(intent.getAction())) {
            HomeFragment home = this.fragment;
            // refreshContent gets true when the device has no connection and false when it has
            // one.
            boolean netOff = !NetworkUtils.isConnected(ctx);
            home.refreshContent(netOff);
        }
    }
}
