/*
 * Pairs one item of a pick list with its tick state, which the list changes in place.
 */
package items;

/**
 * A row of a pick list: the item and whether it is ticked.
 */
public final class ListItem<T> {
    public final T data;
    /** Rows start ticked: the copy/move panel lists what the user just picked. */
    public boolean selected = true;

    public ListItem(T data) {
        this.data = data;
    }
}
