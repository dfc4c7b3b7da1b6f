/*
 * LongSparseArray subclass whose clone returns a fresh CheckedIdArray with the same id-to-position
 * pairs.
 */
package collection;

import androidx.collection.LongSparseArray;

/**
 * Checked rows keyed by stable item id, holding each row's position; copied into saved state.
 */
public class CheckedIdArray<T> extends LongSparseArray<T> {

    @Override
    public CheckedIdArray<T> clone() {
        // Built with put instead of super.clone, so the copy has this subclass type; the values
        // are shared references, not copies.
        CheckedIdArray<T> copy = new CheckedIdArray<>();
        for (int i = 0; i < size(); i++) copy.put(keyAt(i), valueAt(i));
        return copy;
    }
}
