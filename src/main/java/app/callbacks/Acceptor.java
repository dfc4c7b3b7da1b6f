package app.callbacks;

import base.SelfTyped;
import visit.Visitor;

/**
 * Implemented by types that take a Visitor; B must be self-typed.
 */
public interface Acceptor<B extends SelfTyped<B>> {

    /**
     * Accept a visitor.
     *
     * @param visitor the visitor to accept.
     */
    void accept(Visitor visitor);
}
