/*
 * An inclusive integer range with a step, where first and last both belong to it.
 */
package ranges;

/** The integers from first to last, both included, counted by step. */
public class IntSpan {
    /**
     * last is below first, so this range holds no integers.
     */
    public static final IntSpan EMPTY = new IntSpan(1, 0);
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last) {
        this(first, last, 1);
    }

    /**
     * Protected, so only subclasses can set a step other than 1.
     */
    protected IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
