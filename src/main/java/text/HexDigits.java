/*
 * Maps between nibble values and hex digits: BYTES[v] is the digit for v from 0 to 15.
 */
package text;

/** Lower-case hexadecimal digits as bytes, and the value of a hexadecimal digit. */
public final class HexDigits {
    public static final byte[] BYTES = "0123456789abcdef".getBytes();

    private HexDigits() {
    }

    /** The digit's value, or -1 when c is not a hexadecimal digit. */
    public static int digitValue(char c) {
        // Accepts both cases: 'F' and 'f' give 15, and 'g' gives -1.
        return Character.digit(c, 16);
    }
}
