package su.j2e.af.function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Items in the order they were added. Iteration runs over a copy, so an item can be pulled out
 * or added while the stream is being iterated.
 */
public class Stream<T> implements Iterable<T> {
    protected final Collection<T> mCol = new ArrayList<>();

    public static <T> Stream<T> create() {
        return new Stream<>();
    }

    public Item<T> add(T item) {
        return new BaseItem<>(item, mCol);
    }

    public void foreach(Consumer<T> consumer) {
        for (T item : this) {
            consumer.accept(item);
        }
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(mCol).iterator();
    }
}
