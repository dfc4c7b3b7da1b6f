/* Stand-in for Google datatransport internals (no open registry serves them): the members the app calls. */
package encoding;

/** The name of the wire format that stored events use. */
public final class Encoding {
    public final String name;

    private Encoding(String name) {
        this.name = name;
    }

    /**
     * A null name is kept here, while datatransport's Encoding rejects it and also compares
     * encodings by name, which this class does not.
     */
    public static Encoding of(String name) {
        return new Encoding(name);
    }
}
