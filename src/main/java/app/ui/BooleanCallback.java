/*
 * Receives a WebView callback value, casts it to Boolean, and does nothing more.
 */
package app.ui;

import android.webkit.ValueCallback;

public final class BooleanCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        Boolean handled = (Boolean) value;
    }
}
