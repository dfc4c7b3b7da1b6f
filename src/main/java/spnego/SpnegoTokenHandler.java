/*
 * Overrides NegTokenInit's handling of tagged fields. Tag 0 adds each listed mechanism through
 * addSupportedMech, tag 2 stores the raw token bytes through setMechToken, tags 1, 3 and 4 are
 * accepted without storing anything, and any other tag throws. An object whose text contains the
 * ignore hint is dropped before the tag is examined.
 */
package spnego;

import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.constructed.ASN1Sequence;
import com.hierynomus.asn1.types.constructed.ASN1TaggedObject;
import com.hierynomus.asn1.types.primitive.ASN1ObjectIdentifier;
import com.hierynomus.asn1.types.string.ASN1OctetString;
import com.hierynomus.spnego.NegTokenInit;
import com.hierynomus.spnego.SpnegoException;

/**
 * Reads the fields of a SPNEGO NegTokenInit: the supported mechanism list and the mechanism token.
 */
public final class SpnegoTokenHandler extends NegTokenInit {
    @Override
    protected final void parseTagged(ASN1TaggedObject response) throws SpnegoException {
        // tokens carrying this hint are skipped
        if (response.getObject().toString().contains("not_defined_in_RFC4178@please_ignore")) {
            return;
        }

        switch (response.getTagNo()) {

            case 0:
                e(response.getObject());
                break;

            // Accepted but not stored.
            case 1:
                break;

            case 2:
                d(response.getObject());
                break;

            // Also accepted and not stored.
            case 3:
            case 4:
                break;

            default:
                // The tag number is included in the message.
                throw new SpnegoException("Unknown Object Tag " + response.getTagNo() + " encountered.");
        }
    }

    /** Reads the mechTypes sequence into the supported mechanisms. */
    private void e(ASN1Object<?> mechTypes) throws SpnegoException {
        // The field must be a SEQUENCE. Each element must be an OBJECT IDENTIFIER; a bad element
        // throws after earlier ones were already added.
        if (!(mechTypes instanceof ASN1Sequence)) throw new SpnegoException("Expected the MechTypeList (SEQUENCE) contents, not: " + mechTypes);
        for (ASN1Object<?> mechType : (ASN1Sequence) mechTypes) {
            if (!(mechType instanceof ASN1ObjectIdentifier)) throw new SpnegoException("Expected a MechType (OBJECT IDENTIFIER) as contents of the MechTypeList, not: " + mechType);
            addSupportedMech((ASN1ObjectIdentifier) mechType);
        }
    }

    /** Reads the mechToken octet string. */
    private void d(ASN1Object<?> token) throws SpnegoException {
        // Only an OCTET STRING is accepted; its raw bytes become the mechanism token.
        if (!(token instanceof ASN1OctetString)) throw new SpnegoException("Expected the MechToken (OCTET_STRING) contents, not: " + token);
        setMechToken(((ASN1OctetString) token).getValue());
    }
}
