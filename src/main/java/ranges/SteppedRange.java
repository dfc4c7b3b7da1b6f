/*
 * An IntSpan that takes any nonzero step from the caller.
 */
package ranges;

/** An integer range with a step other than 1 (negative steps count down). */
public final class SteppedRange extends IntSpan {
    public SteppedRange(int first, int last, int step) {
        super(first, last, step);
        // The check comes after super() because Java requires super() first. A step of 0 would
        // never get from first to last.
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
    }
}
