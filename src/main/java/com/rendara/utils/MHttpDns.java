/*
 * The HTTP client's resolver: resolves through the system and remembers each host's addresses
 * until released.
 */
package com.rendara.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class MHttpDns implements Dns {
    private final Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();

    public MHttpDns(Context ctx) {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A hit returns the stored list without asking the system again, so a host keeps its first
        // addresses until release.
        List<InetAddress> addrs = cache.get(hostname);
        if (addrs == null) {
            addrs = Dns.SYSTEM.lookup(hostname);
            // Stored only after a successful lookup; an UnknownHostException leaves nothing
            // cached, so the next call tries again.
            cache.put(hostname, addrs);
        }
        return addrs;
    }

    public void release() {
        // Clearing makes each host resolve afresh on its next lookup.
        cache.clear();
    }
}
