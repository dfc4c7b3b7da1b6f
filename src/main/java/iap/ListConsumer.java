/*
 * Callback for the owned-purchases query: accept receives the list when the query works, and
 * onError is called when it does not.
 */
package iap;

import java.util.List;

/** Receives the owned purchases; an empty list when nothing is owned. */
public interface ListConsumer {
    void accept(List purchases);

    /** The purchases could not be read. */
    void onError();
}
