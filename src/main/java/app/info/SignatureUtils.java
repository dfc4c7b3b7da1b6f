/*
 * Extracts display details from the first signing certificate of a package: it picks a signer
 * array, decodes its first entry as X.509, and fills a CertificateSection with the algorithm, MD5
 * digests, validity dates, serial number and issuer and subject name parts. It returns null when
 * there are no signatures or the certificate can't be decoded, and leaves a field unset when that
 * part can't be read.
 */
package app.info;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import app.support.SupportUtils;

import appinfo.ui.CertificateSection;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

public final class SignatureUtils {

  public static CertificateSection readSignature(final PackageInfo packageInfo) {
    final SigningInfo signingInfo;
    Signature[] signatures;
    // On API 28 and up with signingInfo present, the apk content signers are used; otherwise the
    // older signatures array.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (signingInfo = packageInfo.signingInfo) != null) {
      signatures = signingInfo.getApkContentsSigners();
    } else {
      signatures = packageInfo.signatures;
    }

    if(signatures == null || signatures.length == 0) {
      return null;
    }

    // Only the first signer is described, even when several are present.
    final Signature signature = signatures[0];
    final X509Certificate cert;
    try {
      final CertificateFactory certFactory = CertificateFactory.getInstance("X509");
      cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    } catch (CertificateException e) {
      return null;
    }

    final CertificateSection certificateSection = new CertificateSection();
    certificateSection.signAlgorithm = cert.getSigAlgName();
    try {
      final byte[] certEncoded = cert.getEncoded();
      certificateSection.certMd5 = SupportUtils.md5Hex(certEncoded);
    } catch (CertificateEncodingException ignored) {
    }

    // Hex string of the public key, upper case, two digits per byte
    final byte[] pub = cert.getPublicKey().getEncoded();
    final StringBuilder sb = new StringBuilder(pub.length);
    for(final byte b : pub) {
      // Masking with 0xFF makes the byte unsigned and a leading zero pads single digits: byte -1
      // gives ff then FF, byte 10 gives a then 0A.
      final String hex = Integer.toHexString(b & 0xFF);
      if(hex.length() < 2) {
        sb.append(0);
      }
      sb.append(hex.toUpperCase());
    }
    // The digest is over the bytes of that hex text, not over the raw key bytes, so it differs
    // from an MD5 of the key itself.
    certificateSection.publicKeyMd5 = SupportUtils.md5Hex(sb.toString().getBytes());
    certificateSection.startDate = cert.getNotBefore();
    certificateSection.endDate = cert.getNotAfter();
    certificateSection.serialNumber = cert.getSerialNumber().toString();

    final X500Principal issuerX500Principal = cert.getIssuerX500Principal();
    if(issuerX500Principal != null) {
      final String issuerName = issuerX500Principal.getName("RFC1779");
      if(!TextUtils.isEmpty(issuerName)) {
        // Each field takes the text after its key up to the next comma, or null when the key
        // doesn't occur.
        certificateSection.issuerName = matchFirst(issuerName, "CN=([^,]*)");
        certificateSection.issuerOrganization = matchFirst(issuerName, "O=([^,]*)");
        certificateSection.issuerCountry = matchFirst(issuerName, "C=([^,]*)");
      }
    }

    final X500Principal subjectX500Principal = cert.getSubjectX500Principal();
    if(subjectX500Principal != null) {
      final String name = subjectX500Principal.getName("RFC1779");
      if(!TextUtils.isEmpty(name)) {
        certificateSection.subjectName = matchFirst(name, "CN=([^,]*)");
        certificateSection.subjectOrganization = matchFirst(name, "O=([^,]*)");
        certificateSection.subjectCountry = matchFirst(name, "C=([^,]*)");
      }
    }

    return certificateSection;
  }

  /**
   * Compiles the pattern on every call and returns capture group 1 of the first match, or null;
   * the pattern must contain at least one group or group(1) throws.
   */
  public static String matchFirst(final String str, final String pattern) {
    final Pattern p = Pattern.compile(pattern);
    final Matcher m = p.matcher(str);
    boolean b = m.find();
    return b ? m.group(1) : null;
  }
}
