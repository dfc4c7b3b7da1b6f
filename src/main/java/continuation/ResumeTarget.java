/*
 * Single callback through which a suspended step is continued.
 */
package continuation;

/** Receives the outcome of a suspended computation: its value or a failure. */
public interface ResumeTarget {
    /**
     * A value and a failure both arrive through this one Object argument.
     */
    void resume(Object result);
}
