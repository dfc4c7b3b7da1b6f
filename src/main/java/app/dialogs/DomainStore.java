/*
 * Contract for a persisted domain list: add, remove and clear change it, and matches tests a
 * domain against it.
 */
package app.dialogs;

public interface DomainStore {
    void add(final String domain);

    void clear();

    void remove(final String domain);

    boolean matches(final String domain);
}
