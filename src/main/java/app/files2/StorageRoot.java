/*
 * Holds the external storage directory path, read once when the class initializes and used as the
 * prefix for normalized paths.
 */
package app.files2;

import android.os.Environment;

public final class StorageRoot {
	public static final String path = Environment.getExternalStorageDirectory().getPath();
}
