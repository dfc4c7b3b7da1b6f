/*
 * A Kotlin Function0 that opens the file as a junrar Archive when invoked. RarArchive wraps it in
 * a lazy, so the archive is opened on first use, and any checked exception from opening passes out
 * unchanged through sneakyThrow.
 */
package archive.rar;

import java.io.File;

import com.github.junrar.Archive;
import com.github.junrar.volume.FileVolumeManager;

import kotlin.jvm.internal.Lambda;

public final class ArchiveLoader extends Lambda implements kotlin.jvm.functions.Function0 {
    public final File file;

    public ArchiveLoader(File file) {
        super(0);
        this.file = file;
    }

    @Override // qk.a_2
    public final Object invoke() {
        try {
            return new Archive(new FileVolumeManager(file), null, null);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
