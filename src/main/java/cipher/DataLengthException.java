/*
 * Unchecked error for input or output of the wrong length.
 */
package cipher;

public class DataLengthException extends RuntimeException
{
	public DataLengthException(String msg)
	{
		super(msg);
	}
}
