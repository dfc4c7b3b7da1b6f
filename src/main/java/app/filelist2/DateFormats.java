package app.filelist2;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date format of "ls -l" lines on Android (toybox): date and minute, e.g. "2024-03-01 14:05".
 */
public final class DateFormats {
    /**
     * Locale.US keeps the digits and separators fixed whatever the device language, so listing
     * timestamps parse the same everywhere.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private DateFormats() {
    }
}
