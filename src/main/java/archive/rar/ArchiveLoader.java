package archive.rar;

import java.io.File;

import app.reader.a_2;
import app.reader.c_2;

import kotlin.jvm.internal.Lambda;

public final class ArchiveLoader extends Lambda implements kotlin.jvm.functions.Function0 {
    public final File file;

    public ArchiveLoader(File file) {
        super(0);
        this.file = file;
    }

    /**
     * Builds the archive object from the file on each call; checked exceptions escape unwrapped
     * through sneakyThrow.
     */
    @Override // qk.a_2
    public final Object invoke() {
        try {
            return new a_2(new c_2(file), null);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
