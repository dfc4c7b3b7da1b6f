/*
 * Wraps Typeface.create with the BOLD style in one static helper; the private constructor means
 * the class is never instantiated.
 */
package com.applovin.adview;

import android.graphics.Typeface;

/**
 * The app's typeface helper, merged by the shrinker under this package name (it is not part of
 * AppLovin): makes the bold face of a typeface for link text.
 */
public final class a_2 {

    private a_2() {
    }

    /** The bold style of the given typeface, or of the default one when it is null. */
    public static Typeface b(Typeface typeface) {
        return Typeface.create(typeface, Typeface.BOLD);
    }
}
