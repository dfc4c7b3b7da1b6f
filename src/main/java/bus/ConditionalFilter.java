/*
 * Filter that forwards a message to the next filter only when every condition from the
 * subscriber's metadata accepts it.
 */
package bus;

import binding.SignInBinding;
import common.Holder;
import conditions.Condition;
import conditions.SubscriberInfo;
import dispatch.Publication;

import java.util.Collection;

/**
 * Фильтр, который передаёт сообщение дальше, только если выполнены все условия.
 */

public final class ConditionalFilter extends FilterBase {

    public final Condition[] conditions;

    public ConditionalFilter(MessageFilter next) {
        super(next);
        // Conditions come from the next filter's binding metadata, which must be a SubscriberInfo.
        this.conditions = ((SubscriberInfo) ((SignInBinding) ((Holder) next).value).metadata).conditions;
    }

    @Override
    public final void filter(Publication chain, Object message, Collection handlers) {
        Condition[] conditions = this.conditions;
        boolean ok = true;
        // A null array lets every message through; otherwise checking stops at the first rejecting
        // condition.
        if (conditions != null) {
            for (Condition condition : conditions) {
                if (!condition.accepts(message, (SignInBinding) this.value)) {
                    ok = false;
                    break;
                }
            }
        }
        // A rejected message is dropped silently: neither later filters nor the dispatcher see it.
        if (ok)
            this.next.filter(chain, message, handlers);
    }
}
