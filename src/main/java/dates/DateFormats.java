/*
 * Fixed names and zone for formatting listing dates.
 */
package dates;

import java.util.TimeZone;

/** Month abbreviations and the time zone of "ls -l" style listings. */
public final class DateFormats {
    /**
     * Index 0 is January, so a zero-based month indexes it directly.
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"};
    public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("UTC");

    private DateFormats() {
    }
}
