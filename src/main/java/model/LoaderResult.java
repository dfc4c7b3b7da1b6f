/*
 * Carries a documents load's outcome to its screen, and because it is Closeable it closes the
 * cursor it holds.
 */
package model;

import android.database.AbstractCursor;

import java.io.Closeable;

/**
 * What a documents load hands to its screen: the listing cursor, or the error that stopped it,
 * and whether the folder lies in a sandbox the app has no grant for.
 */
public class LoaderResult implements Closeable {
    public AbstractCursor cursor;
    public Exception exception;
    public boolean sandboxRestricted;

    @Override
    public void close() {
        // The null check lets close run on a result that carries only an exception and no cursor.
        if (cursor != null) {
            cursor.close();
        }
    }
}
