package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAd (no network: describes a blank placeholder ad). */
public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getAdUnitId();

    String getRevenuePrecision();

    String getDspName();
}
