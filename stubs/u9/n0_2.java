/* Stand-in for Guava classes under their shrunk names, handing on to the served Guava: the members the app calls. */
package u9;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/** The shared empty map. */
public final class n0_2 {
    public static final Map<String, String> g = ImmutableMap.of();

    private n0_2() {
    }
}
