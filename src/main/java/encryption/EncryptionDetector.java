/*
 * Scans every entry's coder chain and returns true at the first AES-256/SHA-256 coder, so one
 * encrypted entry marks the whole archive. Entries with no content methods are skipped. An archive
 * with no encrypted entries, or with no entries at all, gives false.
 */
package encryption;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZMethodConfiguration;

/**
 * Tells whether a 7z archive holds AES-encrypted entries, which need a password to read.
 */
public final class EncryptionDetector {

    public static boolean isEncrypted(SevenZFile archive) {
        for (SevenZArchiveEntry entry : archive.getEntries()) {
            if (entry.getContentMethods() == null) continue;
            for (SevenZMethodConfiguration method : entry.getContentMethods()) {
                if (method.getMethod() == SevenZMethod.AES256SHA256) return true;
            }
        }
        return false;
    }
}
