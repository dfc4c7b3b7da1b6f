/*
 * Pairs a bus message with a delivered flag, volatile so a write on one thread is seen on others.
 */
package dispatch;

/** One message on its way through the bus; marked delivered once a handler chain received it. */
public class Publication {
    public final Object message;
    public volatile boolean delivered;

    public Publication(Object message) {
        this.message = message;
    }
}
