package documentprovider;

import kotlin.jvm.internal.Intrinsics;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.FileApp;

import util.FileRepository;
import app.files.MimeTypes;
import app.files.PipeUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import external.ExternalAppUtils;

import config.BuildFlags;

import cursor.DocumentCursor;

import storage.DocumentFile;

import kotlin.jvm.internal.Ref;

import strings.StringUtils;

import app.filemanager.util.FilePathUtils;
import app.filemanager.util.StoragePaths;

import kotlin.text.StringsKt;

public final class DocumentHelper {
    public static final String[] DEFAULT_CHILD_PROJECTION;
    public static final String[] DEFAULT_DOCUMENT_PROJECTION;
    public static final Lazy instanceHolder;

    static {
        InstanceFactory instanceFactory = InstanceFactory.INSTANCE;
        instanceHolder = LazyKt.lazy(instanceFactory);
        DEFAULT_DOCUMENT_PROJECTION = new String[]{"document_id", "_display_name", "mime_type", "_size", "flags", "display_path", "summary", "last_modified", "path"};
        DEFAULT_CHILD_PROJECTION = new String[]{"document_id", "_display_name", "_size", "last_modified", "mime_type"};
    }

    public static void addRow(DocumentCursor mc, Cursor cursor, DocId docId, boolean withName) {
        String mimeType = cursor.getString(4);
        HashMap hashMap = MimeTypes.EXTENSION_TO_MIME;
        boolean equals = "vnd.android.document/directory".equals(mimeType);
        int baseFlags = equals ? 8 : 2;
        DocumentCursor.RowBuilder row = mc.newRow();
        row.add(cursor.getString(0), "document_id");
        String displayName = cursor.getString(1);
        row.add(displayName, "_display_name");
        row.add(cursor.getLong(2), "_size");
        String path;
        if (withName) {
            String parentPath = StoragePaths.rootPath + "/" + docId.toPath();
            if (StringsKt.endsWith(parentPath, "/", false)) {
                parentPath = parentPath.substring(0, parentPath.length() - 1);
                Intrinsics.checkNotNullExpressionValue(parentPath, "this as java.lang.String…ing(startIndex, endIndex)");
            }
            path = parentPath + "/" + displayName;
        } else {
            path = StoragePaths.rootPath + "/" + docId.toPath();
        }
        row.add(path, "path");
        row.add(mimeType, "mime_type");
        int flags = baseFlags | 4 | 64 | 256 | 128 | 524288 | 1048576 | 262144 | 16777216;
        if (FileApp.preferGridView) {
            flags |= 16;
        }
        if (ExternalAppUtils.mimeMatches(mimeType, ExternalAppUtils.THUMBNAIL_MIME_TYPES)) {
            flags |= 1;
        }
        row.add(flags, "flags");
        row.add(cursor.getLong(3), "last_modified");
    }

    public static final String buildDisplayName(Ref.IntRef count, String name, Ref.ObjectRef<String> extension, String baseName) {
        if (count.element == 0) {
            return name;
        }
        if (extension.element.length() == 0) {
            return baseName + '(' + count.element + ')';
        }
        return baseName + '(' + count.element + ")." + extension.element;
    }

    public static String normalizeDocId(String docId) {
        Intrinsics.checkNotNullParameter(docId, "docId");
        // Ids that already carry the U+0001 separator are left as they are.
        if (StringsKt.indexOf(docId, '\u0001', 0, false) != -1) {
            return docId;
        }
        int colon = StringsKt.indexOf(docId, ":", 1, false);
        if (colon >= docId.length()) {
            return docId;
        }
        String substring = docId.substring(colon + 1);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
        String path = FilePathUtils.stripLeadingSlash(substring);
        for (String root : (ArrayList<String>) DocumentCaches.roots) {
            if (!((!BuildFlags.sandboxEnabled ? true : s0_2.hasReadPermission(root)) && !Intrinsics.areEqual(root, path))) {
                continue;
            }
            Intrinsics.checkNotNullExpressionValue(path, "path");
            if (!StringsKt.startsWith(path, root, false)) {
                continue;
            }
            String rest = StringsKt.replace(path, root, "", false);
            String sandBoxId = "primary:" + root;
            Intrinsics.checkNotNullParameter(sandBoxId, "sandBoxId");
            docId = sandBoxId + '\u0001' + (rest.length() == 0 ? "/" : rest);
            break;
        }
        return docId;
    }

    public static DocId parseDocId(String docId) {
        Intrinsics.checkNotNullParameter(docId, "docId");
        String normalized = normalizeDocId(docId);
        Intrinsics.checkNotNullParameter(normalized, "documentId");
        int separator = StringsKt.indexOf(normalized, '\u0001', 0, false);
        if (separator == -1) {
            return new DocId(normalized, null);
        }
        String substring = normalized.substring(0, separator);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
        String substring2 = normalized.substring(separator + 1);
        Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
        return new DocId(substring, substring2);
    }

    public static boolean isChildDocument(String parentDocId, String docId) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(parentDocId, "parentDocId");
        Intrinsics.checkNotNullParameter(docId, "docId");
        DocId parse = DocId.DocIdParser.parse(docId);
        DocId parse2 = DocId.DocIdParser.parse(parentDocId);
        if (!Intrinsics.areEqual(parse2.sandboxId, parse.sandboxId)) {
            return false;
        }
        FileRepository fileRepository = FileApp.instance.fileRepository;
        if (fileRepository.findDocument(null, docId) == null) {
            return false;
        }
        DocumentFile parent = fileRepository.findDocument(null, parentDocId);
        if (parent != null && parent.isDirectory()) {
            return StringsKt.startsWith(parse.subPath, parse2.subPath, false);
        }
        return false;
    }

    public static ParcelFileDescriptor openDocumentFd(String documentId, String mode) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(documentId, "documentId");
        Intrinsics.checkNotNullParameter(mode, "mode");
        DocumentFile document = FileApp.instance.fileRepository.findDocument(null, documentId);
        if (document == null) {
            return null;
        }
        try {
            InputStream openInputStream = FileApp.instance.getContentResolver().openInputStream(document.getUri());
            if (openInputStream == null) {
                return null;
            }
            return PipeUtils.pipeFrom(new BufferedInputStream(openInputStream));
        } catch (Exception e) {
            e.printStackTrace();
            ExternalAppUtils.logException(e);
            throw new FileNotFoundException(StringUtils.concat("Failed to open document with id ", documentId, " and mode ", mode));
        }
    }

    public final boolean isPathVisible(String documentOrPath, boolean allowRoot) {
        String path;
        Intrinsics.checkNotNullParameter(documentOrPath, "documentOrPath");
        boolean enabled = BuildFlags.sandboxEnabled;
        boolean visible = false;
        if (!enabled) {
            return false;
        }
        if (!enabled || StringsKt.indexOf(documentOrPath, '\u0001', 0, false) == -1) {
            if (enabled) {
                LinkedHashMap rootMap = DocumentCaches.rootMap;
                if (!rootMap.containsKey(documentOrPath)) {
                    if (!StringsKt.contains(documentOrPath, ":", false)) {
                        path = documentOrPath;
                    } else {
                        int colon = StringsKt.indexOf(documentOrPath, ':', 1, false);
                        if (colon < documentOrPath.length()) {
                            path = documentOrPath.substring(colon + 1);
                            Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String).substring(startIndex)");
                        } else {
                            path = "";
                        }
                    }
                    if (StringsKt.startsWith(path, "/", false)) {
                        path = path.substring(1);
                        Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String).substring(startIndex)");
                    }
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                        Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String…ing(startIndex, endIndex)");
                    }
                    ArrayList roots = DocumentCaches.roots;
                    if (!(roots instanceof Collection) || !roots.isEmpty()) {
                        Iterator it = roots.iterator();
                        while (it.hasNext()) {
                            String root = (String) it.next();
                            if (StringsKt.startsWith(path, root, false) && (allowRoot || !Intrinsics.areEqual(path, root) || (!BuildFlags.sandboxEnabled ? true : s0_2.hasReadPermission(root)))) {
                                visible = true;
                                break;
                            }
                        }
                    }
                } else {
                    visible = true;
                }
            }
            if (!visible) {
                return false;
            }
        }
        return true;
    }

    public static final class InstanceHolder {
        public static DocumentHelper get() {
            return (DocumentHelper) DocumentHelper.instanceHolder.getValue();
        }
    }
}
