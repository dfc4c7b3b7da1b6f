package documentprovider;

import kotlin.jvm.internal.Intrinsics;

import app.filemanager.util.FilePathUtils;

import kotlin.text.StringsKt;

public final class DocId {
    public final String sandboxId;
    public final String subPath;

    public static final class DocIdParser {
        // A document id is "<sandBoxId>" optionally followed by a U+0001 character and a sub path.
        public static DocId parse(String documentId) {
            Intrinsics.checkNotNullParameter(documentId, "documentId");
            int separator = StringsKt.indexOf(documentId, '\u0001', 0, false);
            if (separator == -1) {
                return new DocId(documentId, null);
            }
            String substring = documentId.substring(0, separator);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            String substring2 = documentId.substring(separator + 1);
            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
            return new DocId(substring, substring2);
        }
    }

    public DocId(String sandBoxId, String subPath) {
        Intrinsics.checkNotNullParameter(sandBoxId, "sandBoxId");
        this.sandboxId = sandBoxId;
        this.subPath = (subPath == null || subPath.length() == 0) ? "/" : subPath;
    }

    public final String getDocPath() {
        int colon = StringsKt.indexOf(this.sandboxId, ':', 1, false);
        String substring = this.sandboxId.substring(colon + 1);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
        return substring;
    }

    public final String toPath() {
        return FilePathUtils.stripTrailingSlash(getDocPath()) + "/" + FilePathUtils.stripLeadingSlash(this.subPath);
    }
}
