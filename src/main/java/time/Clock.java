/*
 * Supplies the current time in milliseconds; each implementation picks its own source.
 */
package time;

/** The time source of the event scheduler, in milliseconds. */
public interface Clock {
    long getTime();
}
