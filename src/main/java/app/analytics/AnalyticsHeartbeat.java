/*
 * Gates analytics events on privacy consent and forwards them to the FirebaseAnalytics object held
 * in the shared AnalyticsHolder from AnalyticsProvider. pingIfDue checks a static timestamp, then
 * sends a parameterless alive event through logEvent, which checks consent again before logging.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import app.tracking.AnalyticsProvider;

public final class AnalyticsHeartbeat {

    public static final AnalyticsHeartbeat instance = new AnalyticsHeartbeat();

    public static final AnalyticsHolder holder = AnalyticsProvider.holder;

    public static final String TAG;

    // Sends an "alive" event at most once every 30 minutes.
    public static void pingIfDue() {
        // lastAliveTime starts at zero, so the first call after the class loads is not throttled
        // here.
        if (System.currentTimeMillis() - lastAliveTime < TimeUnit.MINUTES.toMillis(30)) {
            return;
        }
        if (!AppSettings.isPrivacyAgreed()) {
            return;
        }
        logEvent(null, "alive");
        // Set only after a consented send, so a ping refused for lack of consent does not start
        // the 30-minute wait.
        lastAliveTime = System.currentTimeMillis();
    }

    public static long lastAliveTime;

    public static void logEvent(Bundle paras, String key) {
        if (!AppSettings.isPrivacyAgreed()) {
            if (paras != null) {
                for (String k : paras.keySet()) {
                    Object value = paras.get(k);
                    String.valueOf(value);
                }
            }
            return;
        }

        FirebaseAnalytics analytics = holder.analytics;
        analytics.logEvent(key, paras);
    }

    public static void logEventKey(String key) {
        logEvent(null, key);
    }

    static {
        String simpleName = AnalyticsHeartbeat.class.getSimpleName();
        TAG = simpleName;
    }
}
