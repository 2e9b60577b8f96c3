package su.j2e.af.system.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import su.j2e.af.function.Function;

public class CacheHelper {
    private CacheHelper() {
    }

    /**
     * An LRU cache of maxSize entries that loads a value on a miss. With maxSize 0 nothing is
     * cached and every get loads.
     *
     * @param keyOf gives the key of an argument; null means the argument is its own key
     */
    public static <K, V> Cache<K, V> getCache(final Function<K, V> loader,
                                              @Nullable final Function<K, ?> keyOf,
                                              int maxSize) {
        if (maxSize <= 0) {
            return new Cache<K, V>() {
                @Override
                public V get(K key) {
                    return loader.apply(key);
                }

                @Override
                public void clear() {
                }
            };
        }
        final LruCache<Object, V> lru = new LruCache<>(maxSize);
        return new Cache<K, V>() {
            @Override
            public V get(K arg) {
                Object key = keyOf == null ? arg : keyOf.apply(arg);
                V value = lru.get(key);
                if (value == null) {
                    value = loader.apply(arg);
                    if (value != null) lru.put(key, value);
                }
                return value;
            }

            @Override
            public void clear() {
                lru.evictAll();
            }
        };
    }

    /**
     * The memory this app may use, in bytes.
     */
    public static int getAvailableMemoryBytes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass() * 1024 * 1024;
    }
}
