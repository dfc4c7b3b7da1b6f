/*
 * Named callable used as the handle type of a binding.
 */
package naming;

public interface NamedTask<R> extends NamedCallable<R> {
}
