/*
 * Maps a document to a tint colour in two steps. IconResolver.mimeIconRes first reduces the MIME
 * type to an icon category, then the code switches on that resource id, so icon and colour always
 * agree.
 */
package app.files;

import android.content.Context;

/**
 * The colour behind a document's type icon, so that kinds of files tell apart at a glance;
 * folders and unknown types take the given default colour.
 */
public final class IconTinter {

    private IconTinter() {
    }

    public static int get(Context context, String mimeType, String authority, String documentId, int defaultColor) {
        // Categories without a case fall to defaultColor: folder, font, contact, event,
        // certificate and generic. The context, authority and documentId don't change the result.
        switch (IconResolver.mimeIconRes(mimeType)) {
            // Colours are opaque ARGB ints, with alpha 0xFF.
            case com.zenvevan.file.manager.R.drawable.ic_doc_apk: return 0xFF8BC34A;
            case com.zenvevan.file.manager.R.drawable.ic_doc_archive: return 0xFF795548;
            case com.zenvevan.file.manager.R.drawable.ic_doc_image: return 0xFF4CAF50;
            case com.zenvevan.file.manager.R.drawable.ic_doc_video: return 0xFFE91E63;
            case com.zenvevan.file.manager.R.drawable.ic_doc_audio: return 0xFFFF9800;
            case com.zenvevan.file.manager.R.drawable.ic_doc_pdf: return 0xFFF44336;
            case com.zenvevan.file.manager.R.drawable.ic_doc_spreadsheet: return 0xFF0F9D58;
            case com.zenvevan.file.manager.R.drawable.ic_doc_presentation: return 0xFFFF5722;
            case com.zenvevan.file.manager.R.drawable.ic_doc_text: return 0xFF2196F3;
            case com.zenvevan.file.manager.R.drawable.ic_doc_codes: return 0xFF607D8B;
            default: return defaultColor;
        }
    }
}
