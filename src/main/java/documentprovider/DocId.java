package documentprovider;

import rk.h_2;

import app.filemanager.util.FilePathUtils;

import yk.l_2;

public final class DocId {
    public final String sandboxId;
    public final String subPath;

    public static final class DocIdParser {
        // A document id is "<sandBoxId>" optionally followed by a U+0001 character and a sub path.
        public static DocId parse(String documentId) {
            h_2.e(documentId, "documentId");
            int separator = l_2.A0(documentId, '\u0001', 0, false, 6);
            if (separator == -1) {
                return new DocId(documentId, null);
            }
            String substring = documentId.substring(0, separator);
            h_2.d(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            String substring2 = documentId.substring(separator + 1);
            h_2.d(substring2, "this as java.lang.String).substring(startIndex)");
            return new DocId(substring, substring2);
        }
    }

    public DocId(String sandBoxId, String subPath) {
        h_2.e(sandBoxId, "sandBoxId");
        this.sandboxId = sandBoxId;
        this.subPath = (subPath == null || subPath.length() == 0) ? "/" : subPath;
    }

    public final String getDocPath() {
        int colon = l_2.A0(this.sandboxId, ':', 1, false, 4);
        String substring = this.sandboxId.substring(colon + 1);
        h_2.d(substring, "this as java.lang.String).substring(startIndex)");
        return substring;
    }

    public final String toPath() {
        return FilePathUtils.stripTrailingSlash(getDocPath()) + "/" + FilePathUtils.stripLeadingSlash(this.subPath);
    }
}
