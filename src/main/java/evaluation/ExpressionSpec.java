/*
 * Holds the expression text as given; the field is final, so it never changes after construction.
 */
package evaluation;

/** The filter expression of a subscription, in EL syntax (for example "msg.size > 10"). */
public class ExpressionSpec {
    public final String expression;

    public ExpressionSpec(String expression) {
        this.expression = expression;
    }
}
