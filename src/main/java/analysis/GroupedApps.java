/*
 * Holds the minimum-SDK grouping as a list of groups, each pairing one SDK level with the package
 * names at that level.
 */
package analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps grouped by their minimum SDK level.
 */
public final class GroupedApps implements AnalysisInfo {
    public final ArrayList<Group> groups = new ArrayList<>();

    /** The packages that share one SDK level. */
    public static final class Group {
        public final int sdkVersion;
        public final ArrayList<String> apps;

        public Group(int sdkVersion, List<String> apps) {
            this.sdkVersion = sdkVersion;
            // Copies apps into a new list, so later changes to the caller's list don't reach the
            // group; a null list throws NullPointerException.
            this.apps = new ArrayList<>(apps);
        }
    }
}
