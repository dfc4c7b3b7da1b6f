/*
 * Holds constants only, and the private constructor keeps the class from being instantiated. Each
 * category's list is one newline-separated string, so splitting on "\n" gives the single types.
 */
package analyzer;

/**
 * The MIME types counted under each category of the storage overview, one per line; "type/*"
 * takes the whole top-level type.
 */
public final class ExtensionLists {
    public static final String IMAGES = "image/*";
    public static final String VIDEOS = "video/*";
    public static final String AUDIO = "audio/*\napplication/ogg\napplication/x-flac";
    /**
     * Covers plain text, PDF, Word, RTF, Excel and PowerPoint in legacy and OpenXML form,
     * OpenDocument text, sheets and slides, and EPUB.
     */
    public static final String DOCUMENTS = "text/*\napplication/pdf\napplication/msword\napplication/rtf\n"
            + "application/vnd.ms-excel\napplication/vnd.ms-powerpoint\n"
            + "application/vnd.openxmlformats-officedocument.wordprocessingml.document\n"
            + "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\n"
            + "application/vnd.openxmlformats-officedocument.presentationml.presentation\n"
            + "application/vnd.oasis.opendocument.text\napplication/vnd.oasis.opendocument.spreadsheet\n"
            + "application/vnd.oasis.opendocument.presentation\napplication/epub+zip";
    public static final String APKS = "application/vnd.android.package-archive";

    private ExtensionLists() {
    }
}
