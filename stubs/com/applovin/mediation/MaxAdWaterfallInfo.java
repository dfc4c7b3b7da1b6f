package com.applovin.mediation;

import java.util.List;

/** Stand-in for AppLovin MAX's waterfall description of a load. */
public interface MaxAdWaterfallInfo {
    String getName();

    String getTestName();

    List<MaxNetworkResponseInfo> getNetworkResponses();
}
