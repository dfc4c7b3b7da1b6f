/*
 * Cipher engine that also reports the size of the output it produces.
 */
package cipher;

public interface BlockCipher extends CipherEngine
{
	int getOutputSize();
}
