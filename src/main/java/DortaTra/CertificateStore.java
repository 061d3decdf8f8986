/*
 * Keeps a vector of certificate entries plus a selected subject and certificate, and reads fields
 * out of a Certificate. Every reader first serialises the certificate through getEncoded and then
 * parses those bytes with CertificateInfo.parse. Each call therefore repeats the whole encode and
 * parse, and no parsed form is kept between calls. namesMatch compares two distinguished names
 * without needing any certificate.
 */
package DortaTra;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.security.auth.x500.X500Principal;

/**
 * A store of certificates (CertificateEntry) and the field readers of a certificate.
 */
abstract class CertificateStore {
  Vector entries = new Vector();
  String selectedSubject;
  X509Certificate selectedCertificate;

  /**
   * Writes the certificate into a fresh DerWriter and returns its bytes; every field reader below
   * starts from this.
   */
  byte[] getEncoded(Certificate c) {
    DerWriter w = new DerWriter();
    c.encode(w);
    return w.toByteArray();
  }

  String getSubjectName(Certificate c) {
    return CertificateInfo.parse(getEncoded(c)).getSubjectX500Principal().getName();
  }

  String getIssuer(Certificate c) {
    return CertificateInfo.parse(getEncoded(c)).getIssuerX500Principal().getName();
  }

  String getSerialNumber(Certificate c) {
    // Hexadecimal with no prefix or leading zeros, so a serial of 255 comes back as ff.
    return CertificateInfo.parse(getEncoded(c)).getSerialNumber().toString(16);
  }

  int getVersion(Certificate c) {
    return CertificateInfo.parse(getEncoded(c)).getVersion();
  }

  String getSignatureAlgorithm(Certificate c) {
    return CertificateInfo.parse(getEncoded(c)).getSigAlgName();
  }

  String getPublicKeyAlgorithm(Certificate c) {
    return getPublicKey(c).getAlgorithm();
  }

  /**
   * Size in bits of the RSA modulus, the DSA prime p or the EC group order; a 2048-bit RSA modulus
   * gives 2048, and any other key type gives 0.
   */
  int getPublicKeyLength(Certificate c) {
    PublicKey k = getPublicKey(c);
    if (k instanceof RSAPublicKey) {
      return ((RSAPublicKey) k).getModulus().bitLength();
    }
    if (k instanceof DSAPublicKey) {
      return ((DSAPublicKey) k).getParams().getP().bitLength();
    }
    if (k instanceof ECPublicKey) {
      return ((ECPublicKey) k).getParams().getOrder().bitLength();
    }
    return 0;
  }

  PublicKey getPublicKey(Certificate c) {
    return CertificateInfo.parse(getEncoded(c)).getPublicKey();
  }

  boolean[] getKeyUsage(Certificate c) {
    return CertificateInfo.parse(getEncoded(c)).getKeyUsage();
  }

  // the subject alternative names as "type:value" joined with ", "
  String getSubjectAltNames(Certificate c) {
    StringBuffer sb = new StringBuffer();
    try {
      java.util.Collection names = CertificateInfo.parse(getEncoded(c)).getSubjectAlternativeNames();
      // A null collection leaves the iterator null so the loop never runs and the result is empty;
      // each entry is a list read as type then value, giving text like 2:host, 7:addr.
      for (Iterator it = names == null ? null : names.iterator(); it != null && it.hasNext(); ) {
        List n = (List) it.next();
        sb.append(sb.length() > 0 ? ", " : "").append(n.get(0)).append(':').append(n.get(1));
      }
    } catch (java.security.cert.CertificateParsingException e) {
      // A parsing failure surfaces as ProcessException code 0x10f carrying the parser's message.
      throw new ProcessException(0x10f, "Invalid certificate: " + e.getMessage());
    }
    return sb.toString();
  }

  // whether two distinguished names are the same name
  static boolean namesMatch(String a, String b) {
    try {
      // X500Principal equality compares canonical forms rather than raw text; a name that cannot
      // be parsed makes the pair not match instead of throwing.
      return new X500Principal(a).equals(new X500Principal(b));
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
