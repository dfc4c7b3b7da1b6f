/*
 * Acts as the Kotlin callback of a password prompt: invoke receives the typed password and opens
 * the stored document with it.
 */
package actions;

import com.zenvevan.file.manager.DocumentsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import model.DocumentInfo;
import model.RootInfo;

/** Opens a password-protected document once the user has typed its password. */
public final class DocumentAction implements Function1<Object, Unit> {
    public final DocumentsActivity activity;
    public final RootInfo root;
    public final DocumentInfo document;

    public DocumentAction(DocumentsActivity activity, RootInfo root, DocumentInfo document) {
        this.activity = activity;
        this.root = root;
        this.document = document;
    }

    @Override
    public Unit invoke(Object password) {
        // Nothing opens once the activity is finishing. The password is cast to String, and
        // Unit.INSTANCE is returned because Function1 requires a value.
        if (!activity.isFinishing()) {
            activity.openDocument(document, (String) password);
        }
        return Unit.INSTANCE;
    }
}
