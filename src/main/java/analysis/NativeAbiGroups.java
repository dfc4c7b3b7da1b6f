/*
 * Maps each ABI code to the package names whose native libraries match it, one entry per code
 * seen.
 */
package analysis;

import java.util.HashMap;
import java.util.List;

/**
 * The apps' package names keyed by native library ABI (1 arm64, 2 armeabi-v7a, 3 armeabi, 0 none, -1 unknown).
 */
public final class NativeAbiGroups implements AnalysisInfo {
    public final HashMap<Integer, List<String>> groups = new HashMap<>();
}
