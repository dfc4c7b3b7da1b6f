package base;

/** A type that names itself as its type parameter, so builders can return their own type. */
public interface SelfTyped<B extends SelfTyped<B>> {
}
