/*
 * Declares no methods of its own; the nested Listener pair is how a container's helpers learn they
 * were shown or hidden.
 */
package motion;

/** A layout that animates its children through states and tells helpers when they show or hide. */
public interface MotionContainer {

    /** A helper that reacts when the container shows or hides it. */
    interface Listener {
        void onShow();

        void onHide();
    }
}
