package app.clean;

/**
 * Adds nothing to DirectoryFragment. NONE is 0.
 */
public class DownloadDialogBase extends DirectoryFragment {
    public static final int NONE = 0;
}
