/*
 * Immutable share name; the entry holds nothing else about the share.
 */
package netshare;

/**
 * One disk share that an SMB server lists at its root.
 */
public final class ShareEntry {
    public final String name;

    public ShareEntry(String name) {
        this.name = name;
    }
}
