/*
 * Base for filters that wrap a next filter and share its binding.
 */
package bus;

import binding.SignInBinding;
import common.Holder;

/**
 * базовый класс фильтра.
 */
public abstract class FilterBase extends Holder implements MessageFilter {

    public final MessageFilter next;

    public FilterBase(MessageFilter next) {
        // next must be a Holder whose value is a SignInBinding.
        super((SignInBinding) ((Holder) next).value);
        this.next = next;
    }
}
