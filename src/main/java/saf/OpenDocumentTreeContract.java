/*
 * Activity result contract for the system folder picker. createIntent builds an OPEN_DOCUMENT_TREE
 * intent that starts at the given URI. After a successful pick, parseResult persists read and
 * write access to the chosen tree through the constructor's context and reports the outcome as a
 * Boolean.
 */
package saf;

import androidx.activity.result.contract.ActivityResultContract;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import kotlin.jvm.internal.Intrinsics;

public final class OpenDocumentTreeContract extends ActivityResultContract {
    public final Context context;

    public OpenDocumentTreeContract(Context context) {
        this.context = context;
    }

    @Override
    public final Intent createIntent(Context context, Object input) {
        // The input must be a Uri or null; any other type fails with ClassCastException here.
        Uri initialUri = (Uri) input;
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // read, write, persistable and prefix URI grants
        intent.addFlags(195);
        intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
        return intent;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        boolean success;
        // -1 is Activity.RESULT_OK. A cancel or any other code yields false without touching
        // permissions.
        if (resultCode != -1) {
            success = false;
        } else if ((intent != null ? intent.getData() : null) == null) {
            success = false;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = intent.getData();
            Intrinsics.checkNotNull(uri);
            // keep read and write access across restarts
            contentResolver.takePersistableUriPermission(uri, 3);
            success = true;
        }
        return Boolean.valueOf(success);
    }
}
