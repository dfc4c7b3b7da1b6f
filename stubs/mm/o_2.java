package mm;

/** Stand-in for datatransport's retry helper under its shrunk name: the step it retries (b_2). */
public final class o_2 {
    private o_2() {
    }

    public interface b_2 {
        Object apply(Object input);
    }
}
