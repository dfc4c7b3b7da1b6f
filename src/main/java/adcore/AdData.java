/*
 * Holds the revenue details of one paid impression, as passed to AdCallback.onRevenue.
 */
package adcore;

/** The revenue of a paid ad impression. */
public class AdData {
    public double revenue;
    public String platform;
    public String networkName;
    public String adFormat;
    public String adUnitId;
    public String currency;
}
