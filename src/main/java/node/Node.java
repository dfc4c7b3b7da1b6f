/*
 * Contract for objects that can merge another instance into themselves and produce copies.
 */
package node;

public interface Node {
	public abstract void merge(
		Node other
	);
	public abstract Node copy();
}
