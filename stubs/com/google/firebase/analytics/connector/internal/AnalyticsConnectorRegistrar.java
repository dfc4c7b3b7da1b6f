package com.google.firebase.analytics.connector.internal;

import com.google.firebase.analytics.FirebaseAnalytics;

import components.ComponentContainer;

/**
 * Stand-in for Firebase's analytics connector registration (Firebase is a cloud service that no
 * registry serves): the connector component other parts log through is the analytics stand-in.
 */
public final class AnalyticsConnectorRegistrar {
    private AnalyticsConnectorRegistrar() {
    }

    public static Object _lambda$getComponents$0(ComponentContainer container) {
        // The container is ignored, though Firebase reads the connector's dependencies from it.
        return FirebaseAnalytics.getInstance(null);
    }
}
