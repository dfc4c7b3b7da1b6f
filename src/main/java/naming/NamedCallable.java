/*
 * Base contract for objects that give a name and yield a value when called.
 */
package naming;

public interface NamedCallable<R> {

    String getName();

    Object call();
}
