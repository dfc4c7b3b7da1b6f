/* Stand-in for Guava classes under their shrunk names, handing on to the served Guava: the members the app calls. */
package u9;

import com.google.common.collect.ImmutableList;

/** The shared empty list. */
public final class m0_2 {
    public static final t_2 e = new t_2<>(ImmutableList.of());

    private m0_2() {
    }
}
