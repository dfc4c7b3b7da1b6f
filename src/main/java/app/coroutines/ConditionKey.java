/*
 * Provides a marker value. equals is not overridden, so two keys with the same symbol are still
 * different values.
 */
package app.coroutines;

/** A unique marker value, told apart by identity and shown by its name. */
public final class ConditionKey {
    public final String symbol;

    public ConditionKey(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        // For example, the symbol "X" prints as "<X>".
        return "<" + symbol + ">";
    }
}
