/*
 * One public field holding the current value, read and set directly.
 */
package app.tasks;

/** Holds the current value that an event source reports to its listeners. */
public class EventEngine {
    public Object value;
}
