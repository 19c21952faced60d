/*
 * Stand-in for androidx.collection.ArrayMap (AndroidX Collection library): a Map that keeps its
 * entries in the platform's android.util.ArrayMap (final, so it is wrapped, not extended).
 */
package androidx.collection;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends AbstractMap<K, V> {
    private final android.util.ArrayMap<K, V> map = new android.util.ArrayMap<>();

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
