/*
 * get returns the held resource, typed only as Object.
 */
package engine;

/** Holds a loaded resource, such as a decoded image. */
public interface ResourceHolder {
    Object get();
}
