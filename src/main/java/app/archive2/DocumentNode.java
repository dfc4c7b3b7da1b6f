/*
 * Presents a document, identified by an id string, as an ArchiveEntry. The document is either
 * passed in or looked up by id through the app's document resolver the first time it is needed.
 * Every metadata method goes through getDocumentFile, so the first call may throw
 * FileNotFoundException without declaring it. Children are built with ids of the form parent id +
 * "/" + name and carry their document, so they skip the lookup.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import com.zenvevan.file.manager.FileApp;

import docids.DocumentIds;

import archive.ArchiveEntry;

import kotlin.Lazy;
import kotlin.LazyKt;

import storage.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DocumentNode implements ArchiveEntry {
    /**
     * Identifies the document; root checks use it, and children extend it.
     */
    public final String docId;
    public final DocumentFile documentFile;
    /**
     * Kotlin's default lazy runs the loader at most once on success and caches the result; a
     * loader that throws is run again on the next access.
     */
    public final Lazy lazyFile;

    public DocumentNode(String docId, DocumentFile documentFile) {
        Intrinsics.checkNotNullParameter(docId, "docId");
        this.docId = docId;
        this.documentFile = documentFile;
        this.lazyFile = LazyKt.lazy(new LazyDocumentLoader());
    }

    // uses the given document, or looks it up by its id
    private final class LazyDocumentLoader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        LazyDocumentLoader() {
            super(0);
        }

        @Override
        public Object invoke() {
            try {
                DocumentFile file = documentFile;
                // No document was supplied, so it is resolved from the id with no local File.
                if (file == null) {
                    file = FileApp.instance.documentResolver.getDocumentFile((File) null, docId);
                    if (file == null) {
                        throw new FileNotFoundException("file for " + docId + " not found");
                    }
                }
                return file;
            } catch (Throwable thrown) {
                // A missing document surfaces as FileNotFoundException even though invoke declares
                // none.
                throw sneakyThrow(thrown);
            }
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final DocumentFile getDocumentFile() {
        return (DocumentFile) this.lazyFile.getValue();
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return FileApp.instance.getContentResolver().openInputStream(getDocumentFile().getUri());
    }

    @Override
    public List<ArchiveEntry> listChildren() throws FileNotFoundException {
        // A root id yields no children, so the root is never walked.
        if (isRoot()) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        DocumentFile[] listFiles = getDocumentFile().listFiles();
        Intrinsics.checkNotNullExpressionValue(listFiles, "documentFile.listFiles()");
        Collection arrayList = new ArrayList(listFiles.length);
        for (DocumentFile child : listFiles) {
            // Example: id "abc" with child "x.txt" gives id "abc/x.txt".
            arrayList.add(new DocumentNode(this.docId + "/" + child.getName(), child));
        }
        return kotlin.collections.CollectionsKt.toList(arrayList);
    }

    @Override
    public File getFile() {
        // No local file backs this entry, so readers must use openInputStream.
        return null;
    }

    @Override
    public boolean isRoot() throws FileNotFoundException {
        AtomicInteger atomicInteger = DocumentIds.counter;
        // Root status depends only on the id, so this check does not load the document.
        return DocumentIds.isRootDocId(this.docId);
    }

    @Override
    public boolean isDirectory() {
        return getDocumentFile().isDirectory();
    }

    @Override
    public long lastModifiedTime() {
        return getDocumentFile().lastModified();
    }

    @Override
    public long length() {
        return getDocumentFile().length();
    }

    @Override
    public String name() {
        String name = getDocumentFile().getName();
        // A null name becomes "".
        return name == null ? "" : name;
    }
}
