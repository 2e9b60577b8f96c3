package su.j2e.af.function;

/**
 * Handle of something added to a source or stream.
 */
public interface Item<T> {
    /**
     * Removes the item from where it was added.
     *
     * @return true if it was still there
     */
    boolean pullOut();
}
