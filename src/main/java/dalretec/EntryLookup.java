/*
 * Looks up an entry of the FileEntry subtype T by its name.
 */
package dalretec;

public interface EntryLookup<T extends FileEntry> {
    T find(String name);
}
