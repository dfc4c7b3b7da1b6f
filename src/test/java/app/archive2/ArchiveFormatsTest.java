/*
 * Round-trips a small selection through the zip, 7z and gzip compressors and back through each
 * type's extract. The selection is a folder holding a.txt plus a loose b.txt. Each extract writes
 * into a new folder named after the archive, below the target. A shared progress listener records
 * each entry's index at its first report, and the uncompress listener answers every password
 * request with a fixed string. A pre-cancelled signal must make compress return false.
 */
package app.archive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.os.CancellationSignal;

import archive.ArchiveEntry;
import archive.ArchiveOptions;
import archive.CompressLevel;
import archive.CompressProgressListener;
import archive.UncompressProgressListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.DocumentFile;

/**
 * Archives: the selection is written by the format's compressor the way CompressTask hands
 * it over (one FileNode per selected item), then extracted by the handler UncompressTask picks,
 * into a fresh folder named after the archive.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveFormatsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Only reports with done == 0 add to this list, so each entry's index is recorded once, e.g.
     * [1, 2].
     */
    private final ArrayList<Integer> indexes = new ArrayList<>();
    private final CompressProgressListener progress = (ArchiveEntry entry, int index, long done, long length) -> {
        if (done == 0) indexes.add(index);
    };

    /**
     * Progress is ignored. Every password request gets the same answer, so a wrong answer is never
     * replaced by a right one.
     */
    private static UncompressProgressListener answering(String password) {
        return new UncompressProgressListener() {
            @Override
            public void onProgress(String name, int count, int total, long progress, long length, long totalProgress, long totalLength) {
            }

            @Override
            public String requestPassword() {
                return password;
            }
        };
    }

    /**
     * Returns two FileNodes: the docs folder, with a.txt inside, and b.txt beside it. The archive
     * therefore holds docs/a.txt and b.txt. Call it at most once per test, since newFolder throws
     * for a folder that already exists.
     */
    private ArrayList<ArchiveEntry> selection() throws IOException {
        File docs = temp.newFolder("src", "docs");
        Files.write(new File(docs, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        File single = new File(docs.getParentFile(), "b.txt");
        Files.write(single.toPath(), "bravo".getBytes(StandardCharsets.UTF_8));
        return new ArrayList<>(Arrays.asList(new FileNode(docs), new FileNode(single)));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The archive is passed both as a DocumentFile and as a File; the target folder is wrapped as
     * a DocumentFile.
     */
    private boolean extract(ArchiveHandler type, File archive, File target, String password) {
        return type.extract(DocumentFile.fromFile(archive), archive, DocumentFile.fromFile(target), new CancellationSignal(), answering(password));
    }

    @Test
    public void zipWithPasswordRoundTrip() throws Exception {
        File zip = new File(temp.getRoot(), "pack.zip");
        File target = temp.newFolder("out");
        assertTrue(new ZipType().createExtractor().compress(new OpenOutputLambda(false, new ZipType(), null, "pack", zip), zip, selection(), new ArchiveOptions("secret", CompressLevel.BEST), new CancellationSignal(), progress));
        // One first report per written item gives exactly [1, 2].
        assertEquals(Arrays.asList(1, 2), indexes);

        // The wrong password makes extraction fail.
        assertFalse(extract(new ZipType(), zip, target, ""));
        assertTrue(extract(new ZipType(), zip, target, "secret"));
        // The failed extraction already used the name "pack", so this one writes into the next
        // name, "pack(1)".
        assertEquals("alpha", read(new File(target, "pack(1)/docs/a.txt")));
        assertEquals("bravo", read(new File(target, "pack(1)/b.txt")));
    }

    @Test
    public void zipCancelledIsNoSuccess() throws Exception {
        CancellationSignal cancelled = new CancellationSignal();
        // Cancelled before compress starts, so it must report failure.
        cancelled.cancel();
        File zip = new File(temp.getRoot(), "other.zip");
        assertFalse(new ZipType().createExtractor().compress(new OpenOutputLambda(false, new ZipType(), null, "other", zip), zip, selection(), new ArchiveOptions(null, CompressLevel.STANDARD), cancelled, progress));
    }

    @Test
    public void sevenZipRoundTripAndCancel() throws Exception {
        File archive = new File(temp.getRoot(), "pack.7z");
        File target = temp.newFolder("out");
        ArrayList<ArchiveEntry> entries = selection();
        // No password is set here. The same entries are reused below for the cancelled attempt.
        assertTrue(new SevenZipType().createExtractor().compress(new OpenOutputLambda(false, new SevenZipType(), null, "pack", archive), archive, entries, new ArchiveOptions(null, CompressLevel.STANDARD), new CancellationSignal(), progress));
        assertTrue(extract(new SevenZipType(), archive, target, ""));
        assertEquals("alpha", read(new File(target, "pack/docs/a.txt")));
        assertEquals("bravo", read(new File(target, "pack/b.txt")));

        // A second compress, into other.7z, with a signal cancelled before the call must return
        // false.
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        File other = new File(temp.getRoot(), "other.7z");
        assertFalse(new SevenZipType().createExtractor().compress(new OpenOutputLambda(false, new SevenZipType(), null, "other", other), other, entries, new ArchiveOptions(null, CompressLevel.STANDARD), cancelled, progress));
    }

    @Test
    public void gzipRoundTrip() throws Exception {
        // Only b.txt is used, since gzip holds a single file.
        File single = selection().get(1).getFile();
        File gz = new File(temp.getRoot(), "b.txt.gz");
        File target = temp.newFolder("out");
        assertTrue(new GzipArchiveHandler().createExtractor().compress(new OpenOutputLambda(false, new GzipArchiveHandler(), null, "b.txt", gz), gz, new ArrayList<>(Arrays.asList(new FileNode(single))),
                new ArchiveOptions(null, CompressLevel.STANDARD), new CancellationSignal(), progress));
        assertTrue(extract(new GzipArchiveHandler(), gz, target, ""));
        // The output folder is named after the archive without ".gz", i.e. "b.txt", and holds the
        // file b.txt.
        assertEquals("bravo", read(new File(target, "b.txt/b.txt")));
    }
}
