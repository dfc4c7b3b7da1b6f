/* Stand-in for Guava classes under their shrunk names, handing on to the served Guava: the members the app calls. */
package t9;

import com.google.common.base.Joiner;

/** Joins parts with a separator (Guava Joiner). */
public final class e_2 {
    private final Joiner joiner;

    public e_2(String separator) {
        joiner = Joiner.on(separator);
    }

    public String a(Iterable<?> parts) {
        return joiner.join(parts);
    }
}
