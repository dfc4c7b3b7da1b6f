/*
 * Chainable text builder: both writers return this, so calls can be strung together before
 * readText.
 */
package buffers;

/** Collects text byte by byte, as used to spell out an address. */
public final class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public TextBuffer writeByte(int b) {
        // 0xff maps the int into 0..255, so writeByte(-1) appends char 255.
        text.append((char) (b & 0xff));
        return this;
    }

    public TextBuffer writeHex(long value) {
        // Lowercase and unpadded: 255 gives "ff".
        text.append(Long.toHexString(value));
        return this;
    }

    /** The text written so far; the buffer is empty afterwards. */
    public String readText() {
        String result = text.toString();
        text.setLength(0);
        return result;
    }
}
