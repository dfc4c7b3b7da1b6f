package documentprovider;

import android.database.Cursor;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.FileApp;

import util.FileRepository;
import app.files.MimeTypes;
import app.files.PipeUtils;

import gk.e_2;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import apputil.ExternalAppUtils;

import config.BuildFlags;

import cursor.DocumentCursor;

import document.StorageDocument;

import rk.o_2;
import rk.q_2;

import strings.StringUtils;

import app.filemanager.util.FilePathUtils;
import app.filemanager.util.StoragePaths;

import yk.h_2;
import yk.l_2;

public final class DocumentHelper {
    public static final String[] DEFAULT_CHILD_PROJECTION;
    public static final String[] DEFAULT_DOCUMENT_PROJECTION;
    public static final e_2 instanceHolder;

    static {
        InstanceFactory instanceFactory = InstanceFactory.INSTANCE;
        instanceHolder = new e_2<>(instanceFactory);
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
            if (h_2.n0(parentPath, "/")) {
                parentPath = parentPath.substring(0, parentPath.length() - 1);
                rk.h_2.d(parentPath, "this as java.lang.String…ing(startIndex, endIndex)");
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

    public static final String buildDisplayName(o_2 count, String name, q_2<String> extension, String baseName) {
        if (count.a == 0) {
            return name;
        }
        if (extension.a.length() == 0) {
            return baseName + '(' + count.a + ')';
        }
        return baseName + '(' + count.a + ")." + extension.a;
    }

    public static String normalizeDocId(String docId) {
        rk.h_2.e(docId, "docId");
        // Ids that already carry the U+0001 separator are left as they are.
        if (l_2.A0(docId, '\u0001', 0, false, 6) != -1) {
            return docId;
        }
        int colon = l_2.B0(docId, ":", 1, false, 4);
        if (colon >= docId.length()) {
            return docId;
        }
        String substring = docId.substring(colon + 1);
        rk.h_2.d(substring, "this as java.lang.String).substring(startIndex)");
        String path = FilePathUtils.stripLeadingSlash(substring);
        for (String root : (ArrayList<String>) DocumentCaches.roots) {
            if (!((!BuildFlags.sandboxEnabled ? true : s0_2.M(root)) && !rk.h_2.a(root, path))) {
                continue;
            }
            rk.h_2.d(path, "path");
            if (!h_2.u0(path, root, false)) {
                continue;
            }
            String rest = h_2.r0(path, root, "");
            String sandBoxId = "primary:" + root;
            rk.h_2.e(sandBoxId, "sandBoxId");
            docId = sandBoxId + '\u0001' + (rest.length() == 0 ? "/" : rest);
            break;
        }
        return docId;
    }

    public static DocId parseDocId(String docId) {
        rk.h_2.e(docId, "docId");
        String normalized = normalizeDocId(docId);
        rk.h_2.e(normalized, "documentId");
        int separator = l_2.A0(normalized, '\u0001', 0, false, 6);
        if (separator == -1) {
            return new DocId(normalized, null);
        }
        String substring = normalized.substring(0, separator);
        rk.h_2.d(substring, "this as java.lang.String…ing(startIndex, endIndex)");
        String substring2 = normalized.substring(separator + 1);
        rk.h_2.d(substring2, "this as java.lang.String).substring(startIndex)");
        return new DocId(substring, substring2);
    }

    public static boolean isChildDocument(String parentDocId, String docId) throws FileNotFoundException {
        rk.h_2.e(parentDocId, "parentDocId");
        rk.h_2.e(docId, "docId");
        DocId parse = DocId.DocIdParser.parse(docId);
        DocId parse2 = DocId.DocIdParser.parse(parentDocId);
        if (!rk.h_2.a(parse2.sandboxId, parse.sandboxId)) {
            return false;
        }
        FileRepository fileRepository = FileApp.instance.fileRepository;
        if (fileRepository.findDocument(null, docId) == null) {
            return false;
        }
        StorageDocument parent = fileRepository.findDocument(null, parentDocId);
        if (parent != null && parent.isDirectory()) {
            return h_2.u0(parse.subPath, parse2.subPath, false);
        }
        return false;
    }

    public static ParcelFileDescriptor openDocumentFd(String documentId, String mode) throws FileNotFoundException {
        rk.h_2.e(documentId, "documentId");
        rk.h_2.e(mode, "mode");
        StorageDocument document = FileApp.instance.fileRepository.findDocument(null, documentId);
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
        rk.h_2.e(documentOrPath, "documentOrPath");
        boolean enabled = BuildFlags.sandboxEnabled;
        boolean visible = false;
        if (!enabled) {
            return false;
        }
        if (!enabled || l_2.A0(documentOrPath, '\u0001', 0, false, 6) == -1) {
            if (enabled) {
                LinkedHashMap rootMap = DocumentCaches.rootMap;
                if (!rootMap.containsKey(documentOrPath)) {
                    if (!l_2.w0(documentOrPath, ":")) {
                        path = documentOrPath;
                    } else {
                        int colon = l_2.A0(documentOrPath, ':', 1, false, 4);
                        if (colon < documentOrPath.length()) {
                            path = documentOrPath.substring(colon + 1);
                            rk.h_2.d(path, "this as java.lang.String).substring(startIndex)");
                        } else {
                            path = "";
                        }
                    }
                    if (h_2.u0(path, "/", false)) {
                        path = path.substring(1);
                        rk.h_2.d(path, "this as java.lang.String).substring(startIndex)");
                    }
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                        rk.h_2.d(path, "this as java.lang.String…ing(startIndex, endIndex)");
                    }
                    ArrayList roots = DocumentCaches.roots;
                    if (!(roots instanceof Collection) || !roots.isEmpty()) {
                        Iterator it = roots.iterator();
                        while (it.hasNext()) {
                            String root = (String) it.next();
                            if (h_2.u0(path, root, false) && (allowRoot || !rk.h_2.a(path, root) || (!BuildFlags.sandboxEnabled ? true : s0_2.M(root)))) {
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
            return (DocumentHelper) DocumentHelper.instanceHolder.a();
        }
    }
}
