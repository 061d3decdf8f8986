package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Enumeration;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

/**
 * A certificate with its private key, from a key store file or blob.
 */
class SslCertificate {
  String storeType;
  String store;
  String password;
  String subject;
  byte[] encoded;

  public SslCertificate(String storeType, String store, String password, String subject) {
    this.storeType = storeType;
    this.store = store;
    this.password = password;
    this.subject = subject;
  }

  // Loads the store and keeps only the entry whose alias or subject matches (all when "*").
  KeyManager[] loadKeys() throws Exception {
    char[] pw = password == null ? new char[0] : password.toCharArray();
    KeyStore ks = KeyStore.getInstance(storeType == null || storeType.length() == 0 ? "PKCS12" : storeType);
    InputStream in = encoded != null && encoded.length > 0 ? new ByteArrayInputStream(encoded) : new FileInputStream(store);
    try {
      ks.load(in, pw);
    } finally {
      in.close();
    }
    if (subject != null && subject.length() > 0 && !subject.equals("*")) {
      for (Enumeration e = ks.aliases(); e.hasMoreElements(); ) {
        String alias = (String) e.nextElement();
        java.security.cert.Certificate c = ks.getCertificate(alias);
        String dn = c instanceof java.security.cert.X509Certificate ? ((java.security.cert.X509Certificate) c).getSubjectX500Principal().getName() : "";
        if (!alias.equalsIgnoreCase(subject) && !dn.contains(subject)) {
          ks.deleteEntry(alias);
        }
      }
      if (ks.size() == 0) {
        throw new ProcessException(280, "No certificate matches the subject \"" + subject + "\".");
      }
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    return kmf.getKeyManagers();
  }
}
