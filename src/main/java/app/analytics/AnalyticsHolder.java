/*
 * Carries the shared FirebaseAnalytics instance read by AnalyticsHeartbeat.logEvent.
 */
package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHolder {

    public FirebaseAnalytics analytics;

}
