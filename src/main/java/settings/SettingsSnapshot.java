/*
 * Captures twelve setting values at one moment, so later changes to the source object don't show
 * up here.
 */
package settings;

/** A copy of the twelve values of a settings object, taken at one moment. */
public final class SettingsSnapshot {
    public final Object[] values;

    public SettingsSnapshot(Object first, Object second, Object third, Object fourth, Object fifth,
            Object sixth, Object seventh, Object eighth, Object ninth, Object tenth, Object eleventh,
            Object twelfth) {
        // The values are kept in parameter order, first at index 0 and twelfth at index 11. The
        // array holds the references that were passed in.
        values = new Object[]{first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth,
                eleventh, twelfth};
    }
}
