/*
 * Single-method callback, so a lambda can receive the result Bundle.
 */
package bundles;

import android.os.Bundle;

/** Receives a result bundle. */
public interface BundleListener {
    void onBundle(Bundle bundle);
}
