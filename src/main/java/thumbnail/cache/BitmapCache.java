/*
 * Holds a shared static LRU cache of up to ten bitmaps keyed by string. Each bitmap sits behind a
 * soft reference, so the garbage collector may clear it under memory pressure.
 */
package thumbnail.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

public final class BitmapCache {
	    public static LruCache<String, SoftReference<Bitmap>> bitmaps;

	    static {
		bitmaps = new LruCache<String, SoftReference<Bitmap>>(10);
	    }
	}
