package app.clean;

/**
 * Adds nothing to FolderFragment. NONE is 0.
 */
public class DownloadDialogBase extends FolderFragment {
    public static final int NONE = 0;
}
