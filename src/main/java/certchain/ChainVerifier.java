/*
 * Contract for checking a peer's certificate list against a host name.
 */
package certchain;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class ChainVerifier
{
    public abstract List verifyChain(String str, List list) throws SSLPeerUnverifiedException;
}
