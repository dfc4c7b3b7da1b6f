/*
 * Plain holder of segmented bytes. Example: segments of 3 and 5 bytes give directory {3, 8}, so
 * byte index 4 lies in the second segment, the first whose entry is above 4.
 */
package buffers;

/**
 * Bytes kept in several segments. directory holds, for each segment, the running byte count up to
 * its end, so a byte's segment is found by a binary search.
 */
public final class SegmentedBytes {
    public final byte[][] segments;
    public final int[] directory;

    public SegmentedBytes(byte[][] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }
}
