package app.files;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import androidx.collection.SparseArrayCompat;
/**
 * Static lookup tables, built once when the class is initialized, by the register calls below.
 * Every entry lands in EXTENSION_TO_MIME and EXTENSION_TO_TYPE. Types 1 to 6 also add it to the
 * matching pair of per-kind sets, and a positive typecode also adds it to EXTENSIONS_BY_TYPE and
 * MIME_TYPES_BY_TYPE.
 */
public final class MimeTypes {

    /**
     * Maps an extension to its MIME type. Keys match exactly, with no case folding. When an
     * extension is registered twice the later call wins, so the order of the register calls
     * decides the stored value.
     */
    public static final HashMap<String, String> EXTENSION_TO_MIME = new HashMap<>();

    /**
     * Maps an extension to the type number passed to register, including 1000 for entries that
     * have no per-kind set. The later call wins here too, as in EXTENSION_TO_MIME.
     */
    public static final HashMap<String, Integer> EXTENSION_TO_TYPE = new HashMap<>();

    /**
     * The per-kind sets only grow. A MIME type shared by several extensions is stored once. An
     * extension registered twice with different MIME types leaves both here, although
     * EXTENSION_TO_MIME keeps only the later one.
     */
    public static final HashSet<String> AUDIO_MIMES = new HashSet<>();

    public static final HashSet<String> AUDIO_EXTENSIONS = new HashSet<>();

    public static final HashSet<String> VIDEO_MIMES = new HashSet<>();

    public static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<>();

    public static final HashSet<String> IMAGE_MIMES = new HashSet<>();

    public static final HashSet<String> IMAGE_EXTENSIONS = new HashSet<>();

    public static final HashSet<String> TEXT_MIMES = new HashSet<>();

    public static final HashSet<String> TEXT_EXTENSIONS = new HashSet<>();

    public static final HashSet<String> ARCHIVE_MIMES = new HashSet<>();

    public static final HashSet<String> ARCHIVE_EXTENSIONS = new HashSet<>();

    public static final HashSet<String> APK_MIMES = new HashSet<>();

    public static final HashSet<String> APK_EXTENSIONS = new HashSet<>();

    /**
     * These two are filled only for entries with a typecode above zero, whatever their type.
     */
    public static final SparseArrayCompat<Set<String>> EXTENSIONS_BY_TYPE = new SparseArrayCompat<>();

    public static final SparseArrayCompat<Set<String>> MIME_TYPES_BY_TYPE = new SparseArrayCompat<>();

    static {
        // The arguments are type, typecode, extension and MIME type; the numbers are listed above
        // register. getMimeType looks keys up in lower case, so a key must be lower case to be
        // found through it.
        register(4, 0, "asm", "text/x-asm"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "def", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "in", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "list", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "log", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "pl", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "properties", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "rc", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        // This is the only text entry with a nonzero typecode, so typecode 5 groups "txt" and
        // text/plain alone. The other text/plain extensions are not in that group.
        register(4, 5, "txt", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "text", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$

        // Configuration file formats
        register(4, 0, "ini", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "prop", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "conf", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "classpath", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "project", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$

        // Source code
        register(4, 0, "php", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "js", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "rss", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "jsp", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "asp", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "aspx", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "c", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "cpp", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "java", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "vb", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "vbs", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "h", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "checksum", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$

        register(4, 0, "xml", "text/xml"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "json", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(4, 0, "md", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$

        // Android
        register(5, 0, "apk", "application/vnd.android.package-archive"); //$NON-NLS-1$ //$NON-NLS-2$

        // Image types
        register(3, 0, "cgm", "image/cgm"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "btif", "image/prs.btif"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "dwg", "image/vnd.dwg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "dxf", "image/vnd.dxf"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "fbs", "image/vnd.fastbidsheet"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "fpx", "image/vnd.fpx"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "fst", "image/vnd.fst"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "mdi", "image/vnd.ms-mdi"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "npx", "image/vnd.net-fpx"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "xif", "image/vnd.xiff"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "pct", "image/x-pict"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "pic", "image/x-pict"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "png", "image/png"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "jpg", "image/jpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "jpeg", "image/jpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "bmp", "image/x-ms-bmp"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "gif", "image/gif"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "wbmp", "image/vnd.wap.wbmp"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "tif", "image/tif"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "tiff", "image/tif"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "heic", "image/heic"); //$NON-NLS-1$ //$NON-NLS-2$
        register(3, 0, "webp", "image/webp"); //$NON-NLS-1$ //$NON-NLS-2$
        // Audio types
        register(1, 0, "adp", "audio/adpcm"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "au", "audio/basic"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "snd", "audio/basic"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "m2a", "audio/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "m3a", "audio/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "spx", "audio/ogg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "oga", "audio/ogg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "aac", "audio/x-aac"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "mka", "audio/x-matroska"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "mp3", "audio/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "mid", "audio/mid"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "midi", "audio/mid"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "rmi", "audio/mid"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "wav", "audio/x-wav"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "amr", "audio/amr"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "ogg", "audio/ogg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "x-ogg", "audio/ogg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "m4a", "audio/mp4"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "wma", "audio/x-ms-wma"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "qcp", "audio/vnd.qcelp"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "ra", "audio/x-pn-realaudio"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "ram", "audio/x-pn-realaudio"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "aif", "audio/x-aiff"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "aifc", "audio/x-aiff"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "aiff", "audio/x-aiff"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "m3u", "audio/x-mpegurl"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "flac", "audio/flac"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "ape", "audio/x-ape"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "ac3", "audio/ac3"); //$NON-NLS-1$ //$NON-NLS-2$

        register(1, 0, "awb", "audio/amr-wb"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "mp2", "audio/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "mpga", "audio/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "3gpa", "audio/3ga"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "3ga", "audio/3ga"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1, 0, "imy", "audio/imelod"); //$NON-NLS-1$ //$NON-NLS-2$
        // Video Types
        register(2, 0, "jpgv", "video/jpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "jpgm", "video/jpm"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "jpm", "video/jpm"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mj2", "video/mj2"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mjp2", "video/mj2"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mpa", "video/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "ogv", "video/ogg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "flv", "video/x-flv"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mkv", "video/x-matroska"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "asf", "video/x-ms-asf"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "asx", "video/x-ms-asf"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "wmv", "video/x-ms-wmv"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "rm", "video/*"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "rmvb", "video/*"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mov", "video/*"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "3gp", "video/3gpp"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "3gpp", "video/3gpp"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "avi", "video/avi"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mp4", "video/mp4"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "m4v", "video/mp4"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "f4v", "video/mp4"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mpg", "video/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "ts", "video/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mpeg", "video/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "vob", "video/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "webm", "video/webm"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "3g2", "video/3gpp2"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "m2ts", "video/mpeg"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "trp", "video/*"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "mts", "video/avchd-stream"); //$NON-NLS-1$ //$NON-NLS-2$
        register(2, 0, "divx", "video/divx"); //$NON-NLS-1$ //$NON-NLS-2$

        // This is registered as video, so VIDEO_MIMES holds an application/ type as well. A check
        // by "video/" prefix and a check by set membership give different answers for it.
        register(2, 0, "swf", "application/x-shockwave-flash"); //$NON-NLS-1$ //$NON-NLS-2$

        // Archive types
        register(6, 0, "7z", "application/x-7z-compressed"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "zip", "application/zip"); //$NON-NLS-1$ //$NON-NLS-2$
        // "tar" is registered again below with application/tar, which replaces this value in
        // EXTENSION_TO_MIME. ARCHIVE_MIMES keeps both.
        register(6, 0, "tar", "application/x-tar"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "gz", "application/gzip"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "tgz", "application/tar+gzip"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "tar", "application/tar"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "cab", "application/vnd.ms-cab-compressed"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "esi", "application/zip"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "jar", "application/java-archive"); //$NON-NLS-1$ //$NON-NLS-2$

        // The same applies here: application/rar below wins in EXTENSION_TO_MIME, and all stay in
        // ARCHIVE_MIMES. application/vnd.rar is what the platform's map gives for .rar.
        register(6, 0, "rar", "application/vnd.rar"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "rar", "application/x-rar-compressed"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "rar", "application/rar"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "gzip", "application/x-gzip"); //$NON-NLS-1$ //$NON-NLS-2$
        register(6, 0, "bz2", "application/x-bzip2"); //$NON-NLS-1$ //$NON-NLS-2$

        // Office/doc / docx
        register(1000, 1, "doc", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 1, "docm", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 1, "dot", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 1, "dotm", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 1, "odt", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 1, "rtf", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$

        // Office/xls / xlsx
        register(1000, 3, "xls", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xla", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlam", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlc", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlm", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlt", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xltm", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlsm", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlsb", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "ods", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$

        // Office/html
        register(1000, 0, "html", "application/html"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "htm", "application/html"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "mht", "application/html"); //$NON-NLS-1$ //$NON-NLS-2$

        // Microsoft office
        register(1000, 1, "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 1, "dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "potx", "application/vnd.openxmlformats-officedocument.presentationml.template"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 3, "xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow"); //$NON-NLS-1$ //$NON-NLS-2$

        // WPS Office
        register(1000, 0, "wps", "application/wps");//$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "wpt", "application/wpt");//$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "dps", "application/dps");//$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "dpt", "application/dpt");//$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "et", "application/et");//$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "ett", "application/ett");//$NON-NLS-1$ //$NON-NLS-2$

        // Windows
        register(1000, 0, "bat", "magnus-internal/cgi"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "exe", "magnus-internal/cgi"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "dll", "application/x-msdownload"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "lib", "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$

        // Microsoft office
        register(1000, 2, "ppt", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "ppa", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "pot", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "pps", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "ppx", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "odp", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 2, "ppsm", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "esj", "application/esj"); //$NON-NLS-1$ //$NON-NLS-2$

        // ePub documents
        register(1000, 6, "epub", "application/epub+zip"); //$NON-NLS-1$ //$NON-NLS-2$

        // PDF documents
        register(1000, 4, "pdf", "application/pdf"); //$NON-NLS-1$ //$NON-NLS-2$

        // PGN documents
        register(1000, 0, "pgn", "application/x-chess-pgn"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "xqf", "application/x-chess-pgn"); //$NON-NLS-1$ //$NON-NLS-2$

        // BitTorrent documents
        register(1000, 0, "torrent", "application/x-bittorrent"); //$NON-NLS-1$ //$NON-NLS-2$

        // mobi
        register(1000, 6, "mobi", "application/x-mobipocket-ebook"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "prc", "application/x-mobipocket-ebook"); //$NON-NLS-1$ //$NON-NLS-2$

        // the following types are essentially text formats exchanged between mobile devices
        // and contain contact or calendar info.
        register(1000, 0, "vcf", "application/x-vcard"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "ics", "application/calendar"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "ical", "application/calendar"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "icalendar", "application/calendar"); //$NON-NLS-1$ //$NON-NLS-2$

        // Usenet documents
        register(1000, 0, "nzb", "application/x-nzb"); //$NON-NLS-1$ //$NON-NLS-2$

        // umd (Mobile document format)
        register(1000, 0, "umd", "application/umd"); //$NON-NLS-1$ //$NON-NLS-2$

        register(1000, 0, "fb2", "application/fb2"); //$NON-NLS-1$ //$NON-NLS-2$

        register(1000, 6, "azw", "application/vnd.amazon.ebook"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "azw1", "application/x-topaz-ebook"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "azw3", "application/x-mobipocket-ebook"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "azw4", "application/umd"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "ebk", "application/umd"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "ebk2", "application/umd"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 6, "ebk3", "application/umd"); //$NON-NLS-1$ //$NON-NLS-2$

        register(1000, 0, "ibooks", "application/x-ibooks+zip"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "ifb", "text/calendar"); //$NON-NLS-1$ //$NON-NLS-2$

        // Email messages
        register(1000, 0, "eml", "message/rfc822"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "msg", "application/vnd.ms-outlook"); //$NON-NLS-1$ //$NON-NLS-2$

        // Compressed files
        register(1000, 0, "ace", "application/x-ace-compressed"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "bz", "application/x-bzip"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "lrf", "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "xz", "application/x-xz"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "Z", "application/x-compress"); //$NON-NLS-1$ //$NON-NLS-2$

        // ksh is text/plain but registered as type 1000, so it is absent from TEXT_EXTENSIONS and
        // TEXT_MIMES.
        register(1000, 0, "ksh", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "sh", "application/x-sh"); //$NON-NLS-1$ //$NON-NLS-2$

        register(1000, 0, "db", "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
        register(1000, 0, "db3", "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$

         register(1000, 0, "otf", "application/x-font-otf");
         register(1000, 0, "ttf", "application/x-font-ttf");
         register(1000, 0, "psf", "application/x-font-linux-psf");
    }

    // type: 1 audio, 2 video, 3 image, 4 text, 5 apk, 6 archive, 1000 document.
    // typecode > 0 additionally groups the entry by document kind.
    public static void register(int type, int typecode, String extension, String mimetype) {
        // A typecode of 0 or below skips grouping entirely.
        if (typecode > 0) {
            Set<String> mimeTypes = MIME_TYPES_BY_TYPE.get(typecode, null);
            if (mimeTypes == null) {
                mimeTypes = new HashSet<>();
                MIME_TYPES_BY_TYPE.put(typecode, mimeTypes);
            }
            mimeTypes.add(mimetype);
            Set<String> extensions = EXTENSIONS_BY_TYPE.get(typecode, null);
            if (extensions == null) {
                extensions = new HashSet<>();
                EXTENSIONS_BY_TYPE.put(typecode, extensions);
            }
            extensions.add(extension);
        }
        // These are plain puts. A repeated extension overwrites the earlier MIME type and type,
        // but nothing is removed from the sets filled earlier.
        EXTENSION_TO_MIME.put(extension, mimetype);
        EXTENSION_TO_TYPE.put(extension, type);
        // There is no default branch. Type 1000, or any number outside 1 to 6, adds nothing beyond
        // the two maps and the typecode groups.
        switch (type) {
            case 1: // audio
                AUDIO_MIMES.add(mimetype);
                AUDIO_EXTENSIONS.add(extension);
                break;
            case 2: // video
                VIDEO_MIMES.add(mimetype);
                VIDEO_EXTENSIONS.add(extension);
                break;
            case 3: // image
                IMAGE_MIMES.add(mimetype);
                IMAGE_EXTENSIONS.add(extension);
                break;
            case 6: // archive
                ARCHIVE_MIMES.add(mimetype);
                ARCHIVE_EXTENSIONS.add(extension);
                break;
            case 4: // text
                TEXT_MIMES.add(mimetype);
                TEXT_EXTENSIONS.add(extension);
                break;
            case 5: // apk
                APK_MIMES.add(mimetype);
                APK_EXTENSIONS.add(extension);
        }
    }

    /**
     * The whole argument is treated as the extension and is not split at a dot, so "a.mp3" is
     * looked up as "a.mp3". Returns null for null or empty input and for extensions neither table
     * knows.
     */
    public static String getMimeType(String name) {
        String mime = null;
        if (!TextUtils.isEmpty(name)) {
            // Locale.US keeps lowercasing independent of the device language. Under a Turkish
            // locale, "I" would lower to a dotless i and miss the keys.
            String ext = name.toLowerCase(Locale.US);
            // The platform map is asked first, so for any extension it knows, its answer overrides
            // the one registered here. The local table is only a fallback.
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime == null) {
                mime = EXTENSION_TO_MIME.get(ext);
            }
        }
        return mime;
    }
}
