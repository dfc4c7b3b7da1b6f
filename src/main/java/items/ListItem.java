package items;

/**
 * A row of a pick list: the item and whether it is ticked.
 */
public final class ListItem<T> {
    public final T data;
    public boolean selected;

    public ListItem(T data) {
        this.data = data;
    }
}
