package components;

/** Hands components the other components they depend on. */
public interface ComponentContainer {
}
