/*
 * Link checks rest on Android's Uri parsing, and isSupported applies exactly the isValidUrl test.
 * Unique names come from counting up a numbered suffix until the folder and the caller's predicate
 * both accept one.
 */
package urls;

import android.net.Uri;
import android.text.TextUtils;

import kotlin.jvm.functions.Function1;

import java.io.File;

/**
 * Checks links handed to the downloader, and picks file names that are still free.
 */
public final class ClipboardUrlValidator {

    /** An http or https link with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The link is trimmed before parsing, and the scheme is compared ignoring case.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }

    /** The downloader can fetch this link. */
    public static boolean isSupported(String url) {
        return isValidUrl(url);
    }

    /**
     * The name itself, or "name(1).ext", "name(2).ext" … : the first that no file in the folder
     * has and that the caller accepts.
     */
    public static String uniqueFileName(String dir, String name, Function1<? super String, Boolean> accept) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" gets no extension and becomes
        // ".nomedia(1)"; "a.tar.gz" splits at the last dot into "a.tar" and ".gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        // The loop has no bound and ends only on a name that is free and accepted: with "a.txt"
        // and "a(1).txt" taken, it returns "a(2).txt".
        for (int i = 1; new File(dir, candidate).exists() || !accept.invoke(candidate); i++) {
            candidate = base + "(" + i + ")" + extension;
        }
        return candidate;
    }

    public static String uniqueName(String dir, String name, Function1<? super String, Boolean> accept) {
        return uniqueFileName(dir, name, accept);
    }
}
