/*
 * Each call returns a component, with its dependencies read from the given container.
 */
package components;

/** Creates one component from the container of its dependencies. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
