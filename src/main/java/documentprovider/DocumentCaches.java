/*
 * Static, unsynchronized, process-wide caches: docMap, rootMap, and the roots list that document
 * id handling reads.
 */
package documentprovider;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DocumentCaches {
    public static final LinkedHashMap docMap = new LinkedHashMap<>();
    public static final LinkedHashMap rootMap = new LinkedHashMap<>();
    public static final ArrayList roots = new ArrayList<>();
}
