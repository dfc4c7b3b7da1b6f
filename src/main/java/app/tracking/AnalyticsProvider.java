/*
 * Keeps one AnalyticsHolder for the whole process, created when the class loads; the private
 * constructor prevents instances.
 */
package app.tracking;

import app.analytics.AnalyticsHolder;

/**
 * Owns the one analytics holder of the process. FileApp fills its analytics once the user has
 * agreed to the privacy policy; until then event logging stops at the consent check.
 */
public final class AnalyticsProvider {
    public static final AnalyticsHolder holder = new AnalyticsHolder();

    private AnalyticsProvider() {
    }
}
