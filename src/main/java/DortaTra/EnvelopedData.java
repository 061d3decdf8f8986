package DortaTra;

import java.security.Provider;

/**
 * PKCS#7 envelopedData content, kept as read; the provider is the one its keys would be used with.
 */
class EnvelopedData extends Asn1Element {
  Provider provider;

  public EnvelopedData(Provider provider) {
    this.provider = provider;
    tag = 0x30;
  }
}
