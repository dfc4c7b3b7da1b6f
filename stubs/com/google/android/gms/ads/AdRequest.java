package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: the stand-in ads need no targeting, so it holds nothing. */
public class AdRequest {

    /** Builds an empty request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
