/*
 * Builds a fresh, empty instance of the factory's type each time it is called.
 */
package reflect;

/** Makes a new, empty object of the factory's type. */
public interface ObjectFactory {
    Object construct();
}
