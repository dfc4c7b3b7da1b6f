/*
 * What first and second hold depends on the role: two Subscribable handlers, an AdCallback, or an
 * UncompressProgressListener with a File. Each method casts them to its own role, so a handler
 * built with other objects fails with ClassCastException when the callback arrives.
 */
package handler;

import ad.applovin.AppLovinAdProvider;
import adcallback.AdCallback;
import archive.UncompressProgressListener;
import provider.Provider;
import provider.Subscribable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import java.io.File;

/**
 * A listener whose kind picks what it passes on: 5 hands an arrived value to two handlers in
 * turn, 7 reports the paid revenue of an ad, 9 reports the bytes written while a file is unpacked.
 */
public final class RevenueHandler implements Subscribable.Handler, MaxAdRevenueListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public RevenueHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * first may be null, as at the start of a chain; second is always called and must be set.
     */
    @Override
    public void handle(Provider provider) {
        // The earlier chain hears of the value first, then the handler added last.
        if (first != null) {
            ((Subscribable.Handler) first).handle(provider);
        }
        ((Subscribable.Handler) second).handle(provider);
    }

    /**
     * first must be an AdCallback; the ad is converted with toRevenueInfo before it is passed on.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Only positive revenue reaches the listener.
        if (ad.getRevenue() > 0.0) {
            ((AdCallback) first).onRevenue(AppLovinAdProvider.toRevenueInfo(ad));
        }
    }

    /** Bytes written so far while unpacking a single-entry archive; the total is not known. */
    public void onCopied(long bytes) {
        // Only kind 9 reports: 4096 bytes copied for out.bin gives onProgress("out.bin", 1, 1,
        // 4096, -1, 4096, -1).
        if (kind == 9) {
            ((UncompressProgressListener) first).onProgress(((File) second).getName(), 1, 1, bytes, -1, bytes, -1);
        }
    }
}
