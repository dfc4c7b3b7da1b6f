/*
 * Describes one ad request and, through next, the fallback chain that StringUtils.load walks in
 * order.
 */
package adcore;

import android.os.Bundle;

/**
 * One ad request: the unit, the provider (1 AdMob, 5 AppLovin MAX), the type (1 native, 2 banner,
 * 3 interstitial) and the request to try next when this one fails.
 */
public class AdConfig {
    public String adUnitId;
    public int provider;
    /**
     * StringUtils.load loads any value other than 1 or 2 as an interstitial.
     */
    public int adType;
    public AdConfig next;
    public final Bundle extras = new Bundle();
    public String placement;
    /** The layout of a native ad. */
    public int layoutId;
    public int nativeOption;
}
