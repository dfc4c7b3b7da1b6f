/*
 * Holds the target-SDK grouping as a list of groups, each pairing one SDK level with the package
 * names at that level.
 */
package analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps grouped by their target SDK level.
 */
public final class SdkGroups implements AnalysisInfo {
    public final ArrayList<SdkGroup> groups = new ArrayList<>();

    /** The packages that target one SDK level. */
    public static final class SdkGroup {
        public final int sdkVersion;
        public final ArrayList<String> apps;

        public SdkGroup(int sdkVersion, List<String> apps) {
            this.sdkVersion = sdkVersion;
            // Copies apps into a new list, so the caller can reuse or change its own list
            // afterwards.
            this.apps = new ArrayList<>(apps);
        }
    }
}
