/* androidx ResourcesCompat.FontCallback under its shrunk name, handing on to the served class. */
package f;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Told when a requested font is loaded. */
public abstract class e_2 extends ResourcesCompat.FontCallback {
    public void d(Typeface typeface) {
        onFontRetrieved(typeface);
    }
}
