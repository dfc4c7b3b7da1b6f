package com.applovin.mediation;

/** The blank placeholder ad that the AppLovin MAX stand-in serves: no network, no revenue. */
public final class PlaceholderAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public PlaceholderAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override public double getRevenue() { return 0; }
    @Override public String getNetworkName() { return "placeholder"; }
    @Override public MaxAdFormat getFormat() { return format; }
    @Override public String getAdUnitId() { return adUnitId; }
    @Override public String getRevenuePrecision() { return "undefined"; }
    @Override public String getDspName() { return null; }
}
