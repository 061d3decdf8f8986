package DortaTra;

import java.security.Provider;

/**
 * PKCS#7 signedData: version, digestAlgorithms, contentInfo, [0] certificates, [1] crls, signerInfos.
 */
class SignedData extends Asn1Element {
  Asn1Element version = new Asn1Element();
  Asn1Element digestAlgorithms = new Asn1Element();
  PkcsContentParser contentInfo;
  CertificatesSequence certificates = new CertificatesSequence();
  Asn1Element crls = new Asn1Element();
  Asn1Element signerInfos = new Asn1Element();

  public SignedData(Provider provider) {
    contentInfo = new PkcsContentParser(provider);
    certificates.tag = 0xa0;
    crls.tag = 0xa1;
    tag = 0x30;
  }

  public void encode(DerWriter out) {
    DerWriter w = new DerWriter();
    version.encode(w);
    digestAlgorithms.encode(w);
    contentInfo.encode(w);
    if (certificates.count() > 0) {
      certificates.encode(w);
    }
    if (crls.complete) {
      crls.encode(w);
    }
    signerInfos.encode(w);
    w.wrap(tag);
    out.write(w.toByteArray());
  }

  protected int decodeContent(byte[] b, int off) {
    off = version.decode(b, off);
    if (!version.complete) {
      return off;
    }
    off = digestAlgorithms.decode(b, off);
    if (!digestAlgorithms.complete) {
      return off;
    }
    off = contentInfo.decode(b, off);
    if (!contentInfo.complete) {
      return off;
    }
    off = decodeOptional(certificates, b, off);
    if (certificates.start >= 0 && !certificates.complete) {
      return off;
    }
    off = decodeOptional(crls, b, off);
    if (crls.start >= 0 && !crls.complete) {
      return off;
    }
    off = signerInfos.decode(b, off);
    if (!signerInfos.complete) {
      return off;
    }
    return finishDecode(b, off);
  }

  private int decodeOptional(Asn1Element e, byte[] b, int off) {
    return e.start >= 0 || readTag(b, off) == e.tag ? e.decode(b, off) : off;
  }
}
