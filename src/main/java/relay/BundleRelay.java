/*
 * Holds the one receiver that bundles are passed on to. It can be replaced at any time.
 */
package relay;

import bundles.BundleListener;

/** Hands the bundles it is given on to one receiver. */
public final class BundleRelay {
    public BundleListener receiver;
}
