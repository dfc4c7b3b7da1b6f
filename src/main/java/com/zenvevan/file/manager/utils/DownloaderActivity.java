/*
 * Takes the URL from an incoming VIEW-style intent and passes it to DocumentsActivity as a
 * download action. The activity always finishes in onCreate, after forwarding or after rejecting
 * the input.
 */
package com.zenvevan.file.manager.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.base.BaseActivity;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import text.LocaleUtils;
import urls.ClipboardUrlValidator;

public final class DownloaderActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String dataString = getIntent().getDataString();
        // A null, empty or blank data string makes the ternary yield 0, so the condition fails and
        // the activity closes without a message.
        if ((dataString != null && !LocaleUtils.isBlank(dataString) ? 0 : 1) != 0) {
            finish();
            return;
        }
        // URLs that ClipboardUrlValidator rejects get a short toast before closing; validation
        // runs on the raw string, before any decoding.
        if (!ClipboardUrlValidator.isSupported(dataString)) {
            Toast.makeText(this, R.string.unsupported_url, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Percent-escapes are decoded before the URL is handed on in the "extra.url" extra.
        String decodedUrl = Uri.decode(dataString);
        Intent intent = new Intent(this, DocumentsActivity.class);
        intent.setAction("com.zenvevan.file.manager.Action.Download");
        intent.putExtra("extra.url", decodedUrl);
        startActivity(intent);
        finish();
    }
}
