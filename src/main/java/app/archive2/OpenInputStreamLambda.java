/*
 * Opens the archive's input stream each time it is invoked. A non-null local file is read
 * directly; otherwise the document's uri is opened through the app's content resolver. Checked
 * exceptions leave invoke unchanged through sneakyThrow.
 */
package app.archive2;

import com.zenvevan.file.manager.FileApp;

import storage.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class OpenInputStreamLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final DocumentFile document;
    public final File file;

    public OpenInputStreamLambda(DocumentFile documentFile, File file) {
        super(0);
        this.file = file;
        this.document = documentFile;
    }

    @Override
    public final Object invoke() {
        try {
            InputStream openInputStream;
            File file = this.file;
            // The local copy takes priority over the document whenever it is present.
            if (file != null) {
                openInputStream = new FileInputStream(file);
            } else {
                InputStream stream = FileApp.instance.getContentResolver().openInputStream(this.document.getUri());
                // The content resolver may return null, which is reported as
                // FileNotFoundException.
                if (stream != null) {
                    openInputStream = stream;
                } else {
                    throw new FileNotFoundException();
                }
            }
            return openInputStream;
        } catch (Throwable thrown) {
            // Checked exceptions propagate as-is although invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
