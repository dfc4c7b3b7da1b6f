/*
 * Opens the zip in the constructor with the backend the kind picks, then calls the inherited
 * loadEntries, which setPassword calls again after handing zip4j the password. openStream finds an
 * entry by the name listEntries gave it, which is the full stored path. close releases the base
 * first, then whichever zip handle was opened.
 */
package zip;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import dalretec.ArchiveBase;
import dalretec.EntryLookup;
import dalretec.FileEntry;
import dalretec.SimpleEntry;
import app.filemanager.util.FilePathUtils;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * A zip file browsed as folders, read with zip4j (kind 0, with a password when one is set) or
 * with Commons Compress (kind 1).
 */
public final class ZipArchive extends ArchiveBase {
    public final int kind;
    /**
     * Only the field matching kind is opened; the other stays null, which setPassword and close
     * check.
     */
    public ZipFile zip4j;
    public org.apache.commons.compress.archivers.zip.ZipFile commonsZip;

    public ZipArchive(Context context, File file, String documentId, char separator, Uri uri, boolean isTopLevel, int kind) throws IOException {
        super(context, file, documentId, separator, uri, isTopLevel);
        this.kind = kind;
        if (kind == 0) {
            zip4j = new ZipFile(file);
            // A file that zip4j cannot read as a zip is refused here with an IOException, before
            // any entry is loaded.
            if (!zip4j.isValidZipFile()) throw new IOException("error in opening zip file " + file);
        } else {
            commonsZip = new org.apache.commons.compress.archivers.zip.ZipFile(file);
        }
        loadEntries();
    }

    @Override
    public Collection<? extends FileEntry> listEntries() {
        ArrayList<SimpleEntry> list = new ArrayList<>();
        try {
            if (kind == 0) {
                // Encrypted entries are listed only once the password set opens them.
                if (zip4j.isEncrypted() && !opensWithPassword()) return list;
                for (FileHeader header : zip4j.getFileHeaders()) {
                    list.add(new SimpleEntry(header.getFileName(), header.getUncompressedSize(),
                            header.getLastModifiedTimeEpoch(), header.isDirectory()));
                }
            } else {
                for (ZipArchiveEntry entry : Collections.list(commonsZip.getEntries())) {
                    // Commons Compress gives -1 for an unknown size, which Math.max turns into 0.
                    list.add(new SimpleEntry(entry.getName(), Math.max(0, entry.getSize()), entry.getTime(), entry.isDirectory()));
                }
            }
        } catch (IOException e) {
            // The overridden method declares no checked exception, so read errors surface as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Whether the first encrypted entry opens with the password set (zip4j checks it on opening). */
    private boolean opensWithPassword() throws IOException {
        for (FileHeader header : zip4j.getFileHeaders()) {
            // Plain files and folders skip the test, so the first encrypted file alone decides
            // whether the whole listing appears.
            if (!header.isEncrypted() || header.isDirectory()) continue;
            try (InputStream in = zip4j.getInputStream(header)) {
                // Opening the stream is the whole test: no data is read, and a wrong password
                // shows up as the IOException below.
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        // With no encrypted file at all, for example only encrypted folders, the archive counts as
        // opened.
        return true;
    }

    @Override
    public EntryLookup<? extends FileEntry> createEntryFactory() {
        return new SimpleEntry("", 0L, 0L, true);
    }

    @Override
    public String getParentPath(FileEntry entry) {
        return FilePathUtils.getParentPath(entry.getName());
    }

    @Override
    public InputStream openStream(FileEntry entry) {
        try {
            if (kind == 0) {
                FileHeader header = zip4j.getFileHeader(entry.getName());
                // A name that is not in the archive gives null rather than an exception, in both
                // backends.
                return header == null ? null : zip4j.getInputStream(header);
            }
            ZipArchiveEntry zipEntry = commonsZip.getEntry(entry.getName());
            return zipEntry == null ? null : commonsZip.getInputStream(zipEntry);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setPassword(String password) {
        // Only zip4j takes a password, so for kind 1 this just reloads; null clears any password
        // already set.
        if (zip4j != null) zip4j.setPassword(password == null ? null : password.toCharArray());
        loadEntries();
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (zip4j != null) zip4j.close();
        if (commonsZip != null) commonsZip.close();
    }
}
