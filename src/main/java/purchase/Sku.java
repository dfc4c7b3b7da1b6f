/*
 * Holds a store product as the app shows it. Prices are kept as display strings, and the period is
 * a count plus a unit code.
 */
package purchase;

/**
 * A subscription plan as the app shows it. periodUnit 0, 1 and 2 mean days, months and years;
 * type 2 is a subscription.
 */
public class Sku {
    public String productId;
    public int type;
    public String title;
    public String description;
    public String priceCurrencyCode;
    public String price;
    public String originalPrice;
    /**
     * The trial length in days; 0 is read as no trial.
     */
    public int freeTrialDays;
    /**
     * Read together with periodUnit, so value 1 with unit 1 is one month and value 12 with unit 0
     * is twelve days.
     */
    public int periodValue;
    public int periodUnit;
    public String offerId;
}
