/*
 * A plain holder for a drawer group's title, id and items, all fixed at construction; items is the
 * caller's list, kept as given.
 */
package app.model;

import java.util.List;

/** One titled group of the drawer and home roots (ids 0 to 6, 6 being the bookmarks). */
public final class Group {
    public final String title;
    public final int id;
    public final List<Object> items;

    public Group(String title, int id, List<Object> items) {
        this.title = title;
        this.id = id;
        this.items = items;
    }
}
