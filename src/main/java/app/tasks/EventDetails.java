package app.tasks;

/** Details of a player event that come with its event info. */
public class EventDetails {
}
