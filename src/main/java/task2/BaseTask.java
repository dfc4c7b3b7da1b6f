/*
 * Abstract Runnable base type shared by the task classes; it declares nothing itself.
 */
package task2;

public abstract class BaseTask implements Runnable
{
}
