/* Stand-in for Guava classes under their shrunk names, handing on to the served Guava: the members the app calls. */
package u9;

import com.google.common.collect.ImmutableList;

import java.util.AbstractList;
import java.util.Collection;

/** An unchangeable list (Guava ImmutableList). */
public class t_2<E> extends AbstractList<E> {
    private final ImmutableList<E> list;

    t_2(ImmutableList<E> list) {
        this.list = list;
    }

    /** A copy of the elements. */
    public static <E> t_2<E> i(Collection<? extends E> elements) {
        return new t_2<>(ImmutableList.copyOf(elements));
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}
