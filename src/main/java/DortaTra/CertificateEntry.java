package DortaTra;

import java.security.PrivateKey;

/**
 * A certificate of a store, with its name and private key (if any).
 */
class CertificateEntry {
  Certificate certificate;
  String name;
  PrivateKey privateKey;
}
