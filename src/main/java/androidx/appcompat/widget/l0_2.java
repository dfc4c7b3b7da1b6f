package androidx.appcompat.widget;

import app.status.DownloadStatusMapper;

/**
 * The app's string-joining and download-state helpers that the shrinker placed under this library package.
 */
public final class l0_2 {

    /** Joins a text and a value. */
    public static String n(String text, Object value) {
        return text + value;
    }

    /** Appends two parts to the builder and returns its text. */
    public static String q(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    /** The name of a download state, as shown in logs. */
    public static String y(int status) {
        return DownloadStatusMapper.name(status);
    }

    /** The name of a download state, as written to a parcel. */
    public static String u(int status) {
        return DownloadStatusMapper.name(status);
    }

    /** The download state of a name that {@link #u} wrote. */
    public static int C(String name) {
        return DownloadStatusMapper.valueOf(name);
    }

    /** The value the database stores for a download state: the state itself. */
    public static int h(int status) {
        return status;
    }
}
