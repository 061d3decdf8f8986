package DortaTra;

import java.security.Provider;

/**
 * PKCS#7 data content: an OCTET STRING, kept as read.
 */
class DataContent extends Asn1Element {
  Provider provider;

  public DataContent(Provider provider) {
    this.provider = provider;
    tag = 0x04;
  }
}
