/*
 * Reads digits and unit letters left to right into year, month and day counts.
 */
package billing;

/** An ISO-8601 period as the store gives it ("P1M", "P1Y", "P3D", "P1W"); weeks count as 7 days. */
public final class SubscriptionPeriod {
    public int years;
    public int months;
    public int days;

    /** Parses the period; an empty or malformed text gives all zeros. */
    public static SubscriptionPeriod parse(String text) {
        SubscriptionPeriod period = new SubscriptionPeriod();
        if (text == null || !text.startsWith("P")) return period;
        int number = 0;
        for (int i = 1; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isDigit(ch)) {
                // Digits build a decimal number until a unit letter consumes it: "P1Y2M" adds 1 to
                // years, then 2 to months.
                number = number * 10 + (ch - '0');
                continue;
            }
            switch (ch) {
                case 'Y' -> period.years += number;
                case 'M' -> period.months += number;
                case 'W' -> period.days += number * 7;
                case 'D' -> period.days += number;
                default -> {
                    // Any other letter, such as T, discards everything parsed so far and returns
                    // all zeros.
                    return new SubscriptionPeriod();
                }
            }
            number = 0;
        }
        // Digits with no unit letter after them are dropped, so "P12" gives all zeros.
        return period;
    }
}
