/*
 * handle receives each matching PublishedEvent and returns nothing.
 */
package events;

/** Receives the published events it subscribed to. */
public interface EventSubscriber {
    void handle(PublishedEvent event);
}
