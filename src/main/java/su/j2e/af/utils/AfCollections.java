package su.j2e.af.utils;

import java.util.ArrayList;
import java.util.List;

public class AfCollections {
    private AfCollections() {
    }

    /**
     * @return a new list without the null elements
     */
    public static <T> List<T> filterNull(List<T> list) {
        List<T> result = new ArrayList<>(list.size());
        for (T item : list) {
            if (item != null) result.add(item);
        }
        return result;
    }
}
