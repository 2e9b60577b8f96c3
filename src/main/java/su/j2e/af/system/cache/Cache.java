package su.j2e.af.system.cache;

public interface Cache<K, V> {
    /**
     * Returns the cached value, loading it on a miss.
     */
    V get(K key);

    void clear();
}
