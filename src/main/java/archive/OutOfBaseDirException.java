/*
 * Subclass of IOException, so any catch of IOException also catches this case.
 */
package archive;

import java.io.IOException;

/** An archive entry path that would land outside the extraction root (such as "../x"). */
public class OutOfBaseDirException extends IOException {
    public OutOfBaseDirException(String message) {
        super(message);
    }
}
