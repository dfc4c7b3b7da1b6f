/*
 * Maps each install-location code to the package names using it, with one map entry per code seen.
 */
package analysis;

import java.util.HashMap;
import java.util.List;

/**
 * The apps' package names keyed by install location (0 auto, 1 internal only, 2 prefer external, -1 unknown).
 */
public final class InstallLocationGroups implements AnalysisInfo {
    public final HashMap<Integer, List<String>> groups = new HashMap<>();
}
