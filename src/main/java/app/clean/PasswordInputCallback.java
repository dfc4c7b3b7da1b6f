/*
 * Receives the text from a password prompt and either opens the document with it or shows a toast
 * asking for input.
 */
package app.clean;

import android.text.TextUtils;
import android.widget.Toast;

import com.zenvevan.file.manager.R;

import model.DocumentInfo;

public final class PasswordInputCallback implements kotlin.jvm.functions.Function1 {
    public final DirectoryFragment.ItemClickListener callbackTarget;
    public final DocumentInfo docInfo;

    public PasswordInputCallback(DirectoryFragment.ItemClickListener callbackTarget, DocumentInfo docInfo) {
        this.callbackTarget = callbackTarget;
        this.docInfo = docInfo;
    }

    @Override
    public Object invoke(Object o) {
        DirectoryFragment.ItemClickListener target = callbackTarget;
        String password = (String) o;
        // Null and empty input both count as missing. The return value is always null.
        if (!TextUtils.isEmpty(password)) {
            target.openWithPassword(docInfo, password);
        } else {
            Toast.makeText(com.zenvevan.file.manager.FileApp.instance, R.string.encrypted_doc_not_input_password_tip, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
