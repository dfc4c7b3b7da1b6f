/*
 * Turns the platform level into boolean flags once, when the class is first used, so every check
 * made during a run sees the same answers. Several flags are aliases of one another, so code may
 * read either name.
 */
package config;

import android.os.Build;

/**
 * What the running Android version allows, read once: the checks that the app's code makes
 * against the platform level.
 */
public final class BuildFlags {
    /**
     * Read once at class initialization; every flag below is computed from this value.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    public static final boolean hasOreo = SDK >= Build.VERSION_CODES.O;
    /**
     * Same value as hasOreo, under a second name.
     */
    public static final boolean isAtLeastO = hasOreo;
    public static final boolean isAtLeastR = SDK >= Build.VERSION_CODES.R;
    /** Light status bar icons exist from Android 6 on. */
    public static final boolean isSupported = SDK >= Build.VERSION_CODES.M;
    /** file:// links may not leave the app from Android 7 on; a FileProvider is used instead. */
    public static final boolean FILE_URIS_RESTRICTED = SDK >= Build.VERSION_CODES.N;
    /**
     * Same value as FILE_URIS_RESTRICTED, true from Android 7 on.
     */
    public static final boolean useFileProvider = FILE_URIS_RESTRICTED;
    /** PendingIntent.FLAG_IMMUTABLE exists from Android 6 on and is required from 12 on. */
    public static final boolean SUPPORTS_IMMUTABLE_FLAG = SDK >= Build.VERSION_CODES.M;
    /**
     * Equals SUPPORTS_IMMUTABLE_FLAG, so it is true from Android 6 on, as is useImmutableFlag
     * below.
     */
    public static final boolean NEEDS_IMMUTABLE_FLAG = SUPPORTS_IMMUTABLE_FLAG;
    public static final boolean useImmutableFlag = SUPPORTS_IMMUTABLE_FLAG;
    /** From Android 11 on, Android/data and Android/obb are only reached through a granted document tree. */
    public static final boolean sandboxEnabled = isAtLeastR;
    public static final boolean needsSandboxPermission = isAtLeastR;
    public static final boolean useDocumentTree = isAtLeastR;
    /** Links are drawn bold where a weighted typeface can be made (Android 9 on), else underlined. */
    public static final boolean boldLinks = SDK >= Build.VERSION_CODES.P;
}
