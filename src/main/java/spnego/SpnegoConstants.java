/*
 * Holds the SPNEGO mechanism object identifier as a shared ASN.1 constant.
 */
package spnego;

import com.hierynomus.asn1.types.primitive.ASN1ObjectIdentifier;

public final class SpnegoConstants {

    public static final ASN1ObjectIdentifier spnegoOid = new ASN1ObjectIdentifier("1.3.6.1.5.5.2");

}
