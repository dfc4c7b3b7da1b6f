/*
 * Models each row of a two-level list as either a Parent carrying a group key or a Child carrying
 * an entry value; callers check isParent before reading the matching field.
 */
package app.tree;

/**
 * A row of a two-level list: a parent (a group title, its key) or a child (an entry, its value).
 */
public abstract class TreeNode<K, V> {

    public abstract boolean isParent();

    /**
     * Only valid after isParent returned false; on a Parent this cast throws ClassCastException.
     */
    public final Child<K, V> asChild2() {
        return (Child<K, V>) this;
    }

    /** A group heading. */
    public static final class Parent<K, V> extends TreeNode<K, V> {
        public final K key;

        public Parent(K key) {
            this.key = key;
        }

        @Override
        public boolean isParent() {
            return true;
        }
    }

    /** An entry of a group. */
    public static final class Child<K, V> extends TreeNode<K, V> {
        public final V value;

        public Child(V value) {
            this.value = value;
        }

        @Override
        public boolean isParent() {
            return false;
        }
    }
}
