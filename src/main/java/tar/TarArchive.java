/*
 * Presents a tar, compressed or not, as a browsable archive. listEntries reads every header once
 * to build the entry list, and openStream reads the file again from the start until it reaches the
 * named entry. Both open the file through openTar, which detects compression from the leading
 * bytes.
 */
package tar;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import app.filemanager.util.FilePathUtils;
import dalretec.ArchiveBase;
import dalretec.EntryLookup;
import dalretec.FileEntry;
import dalretec.SimpleEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * A tar file browsed as folders. A tar is read front to back, so an entry is opened by reading the
 * file again up to that entry.
 */
public final class TarArchive extends ArchiveBase {

    public TarArchive(Context context, File file, String documentId, char separator, Uri uri, boolean isTopLevel) throws IOException {
        super(context, file, documentId, separator, uri, isTopLevel);
        loadEntries();
    }

    /** The tar stream, through the decompressor that the file's first bytes call for. */
    private TarArchiveInputStream openTar() throws IOException {
        // The buffering gives the mark and reset support the compressor factory needs to look at
        // the first bytes and put them back.
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            in = new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(in));
        } catch (CompressorException notCompressed) {
            // A plain tar: read as it is.
        }
        // When no compressor matches, the factory has already reset the stream, so the tar reader
        // still starts at the first byte.
        return new TarArchiveInputStream(in);
    }

    @Override
    public Collection<? extends FileEntry> listEntries() {
        ArrayList<SimpleEntry> list = new ArrayList<>();
        try (TarArchiveInputStream tar = openTar()) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextTarEntry()) != null) {
                // Every header in the file is read, which for a compressed tar means decompressing
                // the whole file.
                list.add(new SimpleEntry(entry.getName(), entry.getSize(), entry.getModTime().getTime(), entry.isDirectory()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A file that yields no entries at all, including an empty tar, is rejected.
        if (list.isEmpty()) throw new IllegalStateException("Not a tar file: " + file);
        return list;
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
            TarArchiveInputStream tar = openTar();
            TarArchiveEntry next;
            while ((next = tar.getNextTarEntry()) != null) {
                // The stream comes back positioned at the entry, so reading it yields only that
                // entry's bytes. The caller must close it, which closes the file. With duplicate
                // names, the first one wins.
                if (next.getName().equals(entry.getName())) return tar;
            }
            tar.close();
            // When no entry has that name, the file is closed and null returned.
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setPassword(String password) {
        // Tar files carry no encryption.
    }
}
