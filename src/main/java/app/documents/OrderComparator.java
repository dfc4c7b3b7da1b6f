/*
 * Orders RootItems by where their rootId appears in a saved order map; HomeViewModel sorts its
 * shortcut list with it.
 */
package app.documents;

import app.transfer.ui.RootItem;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderComparator<T> implements Comparator {

    public final Map<String, Integer> orderIndex;

    public OrderComparator(LinkedHashMap<String, Integer> orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public final int compare(Object a, Object b) {
        Integer valueA = orderIndex.get(((RootItem)a).rootInfo.rootId);
        // An id missing from the map counts as 0, so it ties with the first listed id.
        int indexA = ((valueA == null) ? Integer.valueOf(0) : valueA).intValue();
        Integer valueB = orderIndex.get(((RootItem)b).rootInfo.rootId);
        return Integer.compare(indexA, ((valueB == null) ? Integer.valueOf(0) : valueB).intValue());
    }

}
