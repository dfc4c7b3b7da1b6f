package app.tasks3;

/** A fragment rule break that strict mode reports. */
public class FragmentViolation extends RuntimeException {
}
