// Stand-in for the missing part of the com.ixvevio charting library: class ListUtil,
// small queries over lists.
package com.ixvevio.core.utility;

import com.ixvevio.core.common.Predicate;
import com.ixvevio.data.model.ISciList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(ISciList<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> T firstOrDefault(Iterable<T> items, Predicate<T> predicate) {
        for (T item : items) {
            if (predicate.select(item)) return item;
        }
        return null;
    }

    /**
     * The one item that matches; throws when none or several match.
     */
    public static <T> T single(Iterable<T> items, Predicate<T> predicate) {
        T result = null;
        boolean found = false;
        for (T item : items) {
            if (predicate.select(item)) {
                if (found) throw new IllegalStateException("More than one item matches");
                result = item;
                found = true;
            }
        }
        if (!found) throw new IllegalStateException("No item matches");
        return result;
    }

    public static <T> List<T> where(Iterable<T> items, Predicate<T> predicate) {
        final List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (predicate.select(item)) result.add(item);
        }
        return result;
    }
}
