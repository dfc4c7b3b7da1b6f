/*
 * Keeps the condition array it is given without copying it, so later changes to that array show
 * here.
 */
package conditions;

/** What the bus knows of a subscriber: the conditions a message must meet to reach it. */
public class SubscriberInfo {
    public final Condition[] conditions;

    public SubscriberInfo(Condition[] conditions) {
        this.conditions = conditions;
    }
}
