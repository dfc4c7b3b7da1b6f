/*
 * Keeps one static, shared list of pages and reads entries back by position, cast to AlbumPage.
 */
package app.dialogs;

import java.util.LinkedList;

public final class AlbumRegistry {
	public static final LinkedList albums = new LinkedList<Object>();

	public static AlbumPage get(int index) {
		// Throws if the index is out of range or if the stored entry is not an AlbumPage, because
		// the list is untyped.
		return (AlbumPage) albums.get(index);
	}

	public static int size() {
		return albums.size();
	}
}
