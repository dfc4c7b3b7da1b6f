/*
 * Length error raised when the output array is too small.
 */
package cipher;

public final class OutputLengthException extends DataLengthException
{
	public OutputLengthException(String msg)
	{
		super(msg);
	}
}
