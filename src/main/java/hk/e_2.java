/*
 * Two static collection helpers: a size hint and a one-level flatten.
 */
package hk;

import java.util.ArrayList;
import java.util.Collection;

public class e_2 {
    public static final int B0(Iterable iterable) {
        // Gives the real size for collections and 10 as a guess for any other iterable.
        return (iterable instanceof Collection) ? ((Collection)iterable).size() : 10;
    }

    public static final ArrayList C0(ArrayList list) {
        ArrayList destination = new ArrayList();
        // Appends each inner iterable's elements in order to a new list.
        for (Iterable element : (ArrayList<Iterable>) list) {
            kotlin.collections.CollectionsKt.addAll(destination, element);
        }
        return destination;
    }

}
