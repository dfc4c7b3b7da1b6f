/*
 * Builds an ACTION_CREATE_DOCUMENT request whose type is guessed from the file name's extension.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.Locale;

/**
 * Asks the system's document picker where to create a file of the given name; the result is the
 * new document's Uri, or null when the user cancels.
 */
public final class SaveDocumentContract extends ActivityResultContract<String, Uri> {

    @Override
    public Intent createIntent(Context context, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String mime = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mime == null ? "*/*" : mime)
                .putExtra(Intent.EXTRA_TITLE, fileName);
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        // Any other result code, or a missing intent, gives null, the same as a cancel.
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}
