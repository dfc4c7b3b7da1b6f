/*
 * A mutable static locale, read once when the class loads and replaced by plain assignment.
 */
package util;

import java.util.Locale;

/**
 * The locale file names are compared in: the device's default at start-up.
 */
public final class LocaleHolder {
    public static Locale locale = Locale.getDefault();

    private LocaleHolder() {
    }
}
