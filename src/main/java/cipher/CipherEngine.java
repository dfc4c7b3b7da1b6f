/*
 * Basic byte-oriented cipher operations shared by the engine interfaces.
 */
package cipher;

public interface CipherEngine
{
    void processByte(byte in);
    void processBytes(int inOff, byte[] in, int len);
    int doFinal(int outOff, byte[] out);
    int getBlockSize();
    void reset();
}
