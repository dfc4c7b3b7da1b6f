package com.applovin.mediation;

/** Stand-in for AppLovin MAX's answer of one mediated network. */
public interface MaxNetworkResponseInfo {
    /** The mediated network. */
    interface Network {
        String getName();
    }

    Network getMediatedNetwork();

    MaxError getError();
}
