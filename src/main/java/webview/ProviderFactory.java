/*
 * Two read-only queries on the installed WebView: its webkit-to-compat converter and its list of
 * feature names.
 */
package webview;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/** The WebView features the installed WebView offers, and its converter to compat objects. */
public interface ProviderFactory {
    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    String[] getFeatures();
}
