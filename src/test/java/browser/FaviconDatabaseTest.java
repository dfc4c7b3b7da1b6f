/*
 * Checks that favicons are stored and looked up by host alone. Each call uses a new
 * FaviconDatabase, so the icons must outlive a single instance.
 */
package browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser's tab and history icons: one icon per host, kept across pages and opens. */
@RunWith(RobolectricTestRunner.class)
public class FaviconDatabaseTest {
    @Test
    public void iconIsStoredPerHostAndReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        new FaviconDatabase(context).putFavicon("https://www.example.com/a", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Same host as the first put but with a different path and query, so this 8-pixel icon
        // replaces the 4-pixel one.
        new FaviconDatabase(context).putFavicon("https://www.example.com/b?q=1", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        new FaviconDatabase(context).putFavicon("about:blank", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));

        // The scheme and path differ but the host matches, so the 8-wide icon comes back.
        Bitmap icon = new FaviconDatabase(context).getFavicon("http://www.example.com/other");
        assertNotNull(icon);
        assertEquals(8, icon.getWidth());
        assertNull(new FaviconDatabase(context).getFavicon("https://example.org/"));
        // Neither about:blank nor a string that is not a URL yields an icon, even though
        // about:blank was put above.
        assertNull(new FaviconDatabase(context).getFavicon("about:blank"));
        assertNull(new FaviconDatabase(context).getFavicon("not a url"));
    }
}
