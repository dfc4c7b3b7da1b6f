/*
 * An immutable pair of a backend name and an upload priority, with no behaviour of its own.
 */
package transport;

/** A destination named by its backend, with an upload priority. */
public final class DefaultTransportTask implements TransportTask {
    public final String backendName;
    public final Priority priority;

    public DefaultTransportTask(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
