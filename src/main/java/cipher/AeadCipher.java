/*
 * Authenticated-encryption contract: initialize with parameters, feed associated data byte by byte
 * or as a range, then finish into an output array.
 */
package cipher;

import org.bouncycastle.crypto.CipherParameters;

public interface AeadCipher
{
    void init(CipherParameters params) throws IllegalArgumentException;
    
    int getMacSize();
    
    void processAADByte(byte in) throws IllegalStateException;
    void processAADBytes(int inOff, byte[] in, int len) throws DataLengthException, IllegalStateException;
    
    int doFinal(byte[] out) throws DataLengthException, IllegalStateException;
}
