package su.j2e.af.function;

import java.util.Collection;

/**
 * The item joins the collection when the BaseItem is made and leaves it on pullOut.
 */
public class BaseItem<T> implements Item<T> {
    private final T mItem;
    private final Collection mCol;

    public BaseItem(T item, Collection col) {
        mItem = item;
        mCol = col;
        //noinspection unchecked
        mCol.add(item);
    }

    @Override
    public boolean pullOut() {
        return mCol.remove(mItem);
    }
}
