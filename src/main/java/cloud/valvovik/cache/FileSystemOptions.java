/*
 * Holds file system call options: one reload flag, false unless set, with DEFAULT as a single
 * shared instance.
 */
package cloud.valvovik.cache;

import strings.StringUtils;

public final class FileSystemOptions {
    public static final FileSystemOptions DEFAULT = new FileSystemOptions();
    public boolean reload = false;

    @Override
    public final String toString() {
        StringBuilder builder = StringUtils.newBuilder("FileSystemOptions{reload=");
        builder.append(this.reload);
        builder.append('}');
        return builder.toString();
    }
}
