/*
 * Small static helpers for null-tolerant checks on int arrays and collections, fetching a list's
 * last element, and copying a map's values into a new list.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;

public class CollectionUtil {

    /**
     * Linear scan that stops at the first match; a null or empty array gives false.
     */
    public static boolean arrayContains(int[] array, int item) {
        boolean ret = false;
        if (array != null && array.length > 0) {
            for (int i : array) {
                if (i == item) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.size() == 0);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; no null or size check is made.
     */
    public static <T> T getLastOne(List<T> list) {
        return list.get(list.size() - 1);
    }

    public static boolean isItemInCollection(int index, Collection collection) {
        return !isEmpty(collection) && index > -1 && index < collection.size();
    }

    public static <T> List<T> mapToList(Map map) {
        final List<T> list = new ArrayList<>();
        MapsKt.forEach(map, (entry) -> {
            list.add((T) entry.getValue());
            return null;
        });
        return list;
    }
}
