package events;

/** An event published to the subscribers of its type. */
public class PublishedEvent {
}
