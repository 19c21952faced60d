/*
 * Emits the ethernet MAC, lowercased with colons removed and formatted by the page's string
 * resource, only while owner.macText is still empty; unless disposed it always completes, so a
 * filled label yields completion with no item.
 */
package app.home;

import streams.Emitter;
import streams.Source;

import com.rendara.utils.NetType;

import peep.tv.cr.R;

public final class MacSubscriber implements Source<String> {
    public final SimpleHomeFragment owner;
    public MacSubscriber(SimpleHomeFragment owner) {
        this.owner = owner;
    }
    @Override
    public void subscribe(Emitter<String> emitter) {
        if (!emitter.isDisposed()) {
            if (owner.macText.length() <= 0) {
                String mac = NetType.ETH.getMac(owner.getContext()).toLowerCase().replaceAll(":", "");
                emitter.onNext(owner.getString(R.string.home_simple_page_mac_fmt, mac));
            }
            emitter.onComplete();
        }
    }
}
