/*
 * Checked error for cipher failures.
 */
package cipher;

public final class InvalidCipherException extends Exception
{
}
