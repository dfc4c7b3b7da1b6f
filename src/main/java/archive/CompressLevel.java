/*
 * Ordered from quickest to strongest compression, so STANDARD has ordinal 2.
 */
package archive;

/**
 * Compression levels in the order of the level spinner (index 2 is preselected).
 */
public enum CompressLevel {
    FASTEST, FAST, STANDARD, BEST
}
