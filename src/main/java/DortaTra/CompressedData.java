package DortaTra;

import java.security.Provider;

/**
 * CMS compressedData (RFC 3274) content, kept as read; the provider is the one its keys would be used with.
 */
class CompressedData extends Asn1Element {
  Provider provider;

  public CompressedData(Provider provider) {
    this.provider = provider;
    tag = 0x30;
  }
}
