/*
 * Indexes CA certificates by subject name so a certificate's issuer can be found among them. The
 * constructor groups the given certificates into insertion-ordered sets keyed by subject
 * principal. Lookup narrows to the set matching the certificate's issuer name, then accepts the
 * first candidate whose public key verifies the certificate's signature. Equality and hashing
 * depend only on that map, so two indexes built from the same certificates in the same grouping
 * compare equal.
 */
package certchain;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class IssuerCertIndex implements okhttp3.internal.tls.TrustRootIndex
{
	/**
	 * Maps each subject principal to a LinkedHashSet of certificates with that subject; equal
	 * certificates collapse into one entry.
	 */
	public final LinkedHashMap issuerMap;

	public IssuerCertIndex(X509Certificate... caCerts)
	{
		super();
		int i;
		int n;
		Intrinsics.checkNotNullParameter(caCerts, "caCerts");
		this.issuerMap = new LinkedHashMap();
		i = 0;
		n = caCerts.length;
		while(i < n)
		{
			{ Object element = caCerts[i]; i = i + 1;
			X509Certificate caCert = (X509Certificate) element;
			X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
			Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
			// Several CAs may share a subject name, for example after key rollover, so
			// certificates are appended to an existing set rather than replacing it.
			Object existing = this.issuerMap.get(subjectX500Principal);
			LinkedHashSet certificates;
			if(existing == null)
			{
				LinkedHashSet linkedHashSet = new LinkedHashSet();
				this.issuerMap.put(subjectX500Principal, linkedHashSet);
				certificates = linkedHashSet;
			}
			else
			{
				certificates = (LinkedHashSet) existing;
			}
			certificates.add(caCert);}
		}
	}

	@Override
	public final X509Certificate findByIssuerAndSignature(X509Certificate cert)
	{
		X509Certificate x509Certificate;
		Intrinsics.checkNotNullParameter(cert, "cert");
		X500Principal issuerX500Principal = cert.getIssuerX500Principal();
		Set<X509Certificate> iterable = (Set<X509Certificate>) this.issuerMap.get(issuerX500Principal);
		// No CA has a subject equal to this issuer name, so there is nothing to verify against.
		if(iterable == null) return null;
		else
		{
			Iterator<X509Certificate> it = iterable.iterator();
			while(true)
			{
				X509Certificate each;
				boolean verified;
				if(!it.hasNext()) { x509Certificate = null; break; }
				else
				{
					each = it.next();
					X509Certificate caCert = (X509Certificate)each;
					// the issuer is the candidate whose key verifies the certificate
					try
					{
						cert.verify(caCert.getPublicKey());
						verified = true;
					}
					catch(Exception e)
					{
						// Any verification failure, including an unsupported algorithm, just moves
						// on to the next candidate with the same name.
						verified = false;
					}
				}
				if(verified) { x509Certificate = (X509Certificate) each; break; }
			}
			// Null when every candidate with a matching name failed to verify.
			return x509Certificate;
		}
	}

	@Override
    public final boolean equals(Object object)
    {
        if (object != this) { 
        	if(!(object instanceof  IssuerCertIndex)) return false;
        	return Intrinsics.areEqual(((IssuerCertIndex)object).issuerMap, this.issuerMap);
        } 
        return true;
    }
	
	@Override
    public final int hashCode()
    {
        return this.issuerMap.hashCode();
    }
}
