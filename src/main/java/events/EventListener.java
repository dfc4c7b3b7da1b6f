/*
 * Two callbacks, reset and release, that take no arguments and return nothing.
 */
package events;

/** Told when a shared component is reset or released. */
public interface EventListener {
    void reset();

    void release();
}
