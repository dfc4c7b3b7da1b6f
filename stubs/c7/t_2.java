/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package c7;

import java.util.Objects;

/** Identifies a media period: its uid, and whether it is an ad. */
public class t_2 {
    public final Object a;
    public final boolean ad;

    public t_2(Object periodUid, boolean ad) {
        this.a = periodUid;
        this.ad = ad;
    }

    public boolean a() {
        return ad;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof t_2 && Objects.equals(a, ((t_2) other).a) && ad == ((t_2) other).ad;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, ad);
    }
}
