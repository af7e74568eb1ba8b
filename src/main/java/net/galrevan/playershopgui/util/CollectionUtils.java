/*
 * Sorts a string-to-integer map by value into a new insertion-ordered map, and offers emptiness
 * checks for collections that treat null as empty.
 */
package net.galrevan.playershopgui.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectionUtils
{
    public static Map<String, Integer> sortMap(Map<String, Integer> map, boolean sortAscending) {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(map.entrySet());

        // Collections.sort is stable, so keys with equal values keep the input map's iteration
        // order. A null value would make compareTo throw.
        Collections.sort(list, (o1, o2) -> {
            if(sortAscending) {
                return (o1.getValue()).compareTo(o2.getValue());
            } else {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        Map<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
