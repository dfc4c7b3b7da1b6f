/*
 * Maps each installer to its apps' package names; HashMap accepts a null key, so apps with no
 * known installer still get an entry.
 */
package analysis;

import java.util.HashMap;
import java.util.List;

/**
 * The apps' package names keyed by installer package ("system" for pre-installed apps, null when unknown).
 */
public final class InstallerGroups implements AnalysisInfo {
    public final HashMap<String, List<String>> groups = new HashMap<>();
}
