/*
 * Stores one value and returns it from getContext only when it is a SignInBinding, otherwise null.
 * handle is empty here, so a subclass must override it to deliver anything.
 */
package common;

import binding.SignInBinding;
import dispatch.Publication;

/**
 * Base of the bus's filters and handlers: holds the subscription context they work for (the null
 * handler holds a placeholder instead). As a handler it delivers nothing unless a subclass does.
 */
public class Holder {
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }

    public SignInBinding getContext() {
        return value instanceof SignInBinding ? (SignInBinding) value : null;
    }

    public void handle(Object handler, Object message, Publication chain) {
    }
}
