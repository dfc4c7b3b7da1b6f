/*
 * Holds one mount entry: the device, mount point, filesystem type and a set of options, and prints
 * them as a mount-style line.
 */
package app.mount;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

public final class MountInfo {
    public final File device;
    public final File mountPoint;
    public final String fsType;
    public final LinkedHashSet options;

    public MountInfo(File device, File mountPoint, String fsType, String options) {
        this.device = device;
        this.mountPoint = mountPoint;
        this.fsType = fsType;
        // Splits on commas into an insertion-ordered set, so duplicate options collapse;
        // "rw,noatime,rw" gives [rw, noatime].
        this.options = new LinkedHashSet<String>(Arrays.asList(options.split(",")));
    }

    @Override
    public final String toString() {
        return String.format("%s on %s type %s %s", this.device, this.mountPoint, this.fsType, this.options);
    }

}
