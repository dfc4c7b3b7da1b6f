/*
 * Chooses a document's icon drawable. It is either the provider's own icon resource, looked up in
 * the package that serves the authority, or a file-type icon found by matching the MIME type.
 * IconTinter switches on mimeIconRes too, so these categories decide both the icon and its colour.
 */
package app.files;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.zenvevan.file.manager.R;

/**
 * Picks the drawable shown for a document: the icon a provider names for it, or the file-type
 * icon of its MIME type.
 */
public final class IconResolver {

    private IconResolver() {
    }

    /** The icon resource {@code icon} of the package that serves {@code authority}. */
    public static Drawable loadPackageIcon(Context context, int icon, String authority) {
        PackageManager pm = context.getPackageManager();
        // With no authority or no matching provider, the id is tried as a resource of this app.
        ProviderInfo info = authority == null ? null : pm.resolveContentProvider(authority, 0);
        if (info != null) {
            // The id belongs to the provider's package, so it is resolved against that package's
            // resources.
            Drawable drawable = pm.getDrawable(info.packageName, icon, info.applicationInfo);
            if (drawable != null) return drawable;
        }
        try {
            // ContextCompat.getDrawable throws Resources.NotFoundException, a RuntimeException,
            // for an id this app lacks; the generic icon is used then.
            return ContextCompat.getDrawable(context, icon);
        } catch (RuntimeException e) {
            return ContextCompat.getDrawable(context, R.drawable.ic_doc_generic);
        }
    }

    /** The file-type icon of a MIME type; the cache is the loader's thumbnail cache. */
    public static Drawable loadMimeIcon(Context context, String mimeType, String authority,
            String documentId, LruCache<Uri, Bitmap> cache) {
        // Only mimeType decides the icon.
        return ContextCompat.getDrawable(context, mimeIconRes(mimeType));
    }

    /** The ic_doc_* resource for a MIME type (folder, media, archive, apk, text, office kinds). */
    public static int mimeIconRes(String mimeType) {
        // The first match wins, so the order of these tests decides overlapping types.
        if (mimeType == null) return R.drawable.ic_doc_generic;
        if (BillingConstants.isDirectoryMime(mimeType)) return R.drawable.ic_doc_folder;
        if (MimeTypes.APK_MIMES.contains(mimeType)) return R.drawable.ic_doc_apk;
        if (MimeTypes.ARCHIVE_MIMES.contains(mimeType)) return R.drawable.ic_doc_archive;
        if (mimeType.startsWith("image/")) return R.drawable.ic_doc_image;
        if (mimeType.startsWith("video/")) return R.drawable.ic_doc_video;
        if (mimeType.startsWith("audio/")) return R.drawable.ic_doc_audio;
        if (mimeType.equals("application/pdf")) return R.drawable.ic_doc_pdf;
        // Substring tests are broad. For example,
        // "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" stops here on
        // "spreadsheet", before the "document" test below.
        if (mimeType.contains("spreadsheet") || mimeType.contains("excel")) return R.drawable.ic_doc_spreadsheet;
        if (mimeType.contains("presentation") || mimeType.contains("powerpoint")) return R.drawable.ic_doc_presentation;
        if (mimeType.contains("font")) return R.drawable.ic_doc_font;
        if (mimeType.contains("vcard") || mimeType.contains("contact")) return R.drawable.ic_doc_contact;
        if (mimeType.contains("calendar")) return R.drawable.ic_doc_event;
        if (mimeType.contains("x509") || mimeType.contains("pkcs") || mimeType.contains("certificate")) return R.drawable.ic_doc_certificate;
        // "application/json" lands here, and so does "text/xml", because this test runs before the
        // text/ rule.
        if (mimeType.contains("javascript") || mimeType.contains("json") || mimeType.contains("xml")
                || mimeType.contains("x-java") || mimeType.contains("x-c") || mimeType.contains("x-python")) return R.drawable.ic_doc_codes;
        // Types containing "document" reach this line only if no earlier rule took them.
        if (mimeType.startsWith("text/") || mimeType.contains("document") || mimeType.contains("msword")) return R.drawable.ic_doc_text;
        return R.drawable.ic_doc_generic;
    }
}
