/*
 * A mutable pair filled by the opener: check done first, and read value only when done is false.
 */
package app.util;

/**
 * What opening a copy target gives: either the transfer is already done by the provider, or
 * value holds the stream that the caller writes the bytes to.
 */
public final class OpenResult {
    public boolean done;
    public Object value;
}
