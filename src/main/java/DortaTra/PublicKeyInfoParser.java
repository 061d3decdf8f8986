/*
 * Encodes and decodes a DER SEQUENCE, tag 48, made of an algorithm identifier followed by a bit
 * string that holds the key. After decoding, publicKey holds the key parsed according to the
 * algorithm OID.
 */
package DortaTra;

class PublicKeyInfoParser extends Asn1Element
{
  ChainedCodec algorithmId = new ChainedCodec();
  ByteArrayValue publicKeyBits = new ByteArrayValue();
  Asn1Element publicKey = null;

  public PublicKeyInfoParser() {
    tag = 48;
  }

  @Override
  public void encode(DerWriter out)
  {
    DerWriter ms = new DerWriter();

    this.algorithmId.encode(ms);
    this.publicKeyBits.encode(ms);

    ms.wrap(this.tag);

    out.write(ms.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] b, int o)
  {
    // When a part is not complete, its offset is returned early so the caller can retry once more
    // bytes are available.
    int o2 = this.algorithmId.decode(b, o);
    if (!this.algorithmId.complete) {
      return o2;
    }

    int o3 = this.publicKeyBits.decode(b, o2);
    if (!this.publicKeyBits.complete) {
      return o3;
    }

    byte[] bits = this.publicKeyBits.data;

    // The first bit-string byte counts unused bits. Only 0 is accepted, and the rest of the bytes
    // are the key's own encoding.
    if (bits[0] != 0) {
      throw new ProcessException(225, "Unrecognized public key format.");
    }

    byte[] keyASN = new byte[bits.length - 1];
    System.arraycopy(bits, 1, keyASN, 0, keyASN.length);

    // An RSA key is parsed as a sequence and a DSA key as a generic element. For an EC key the raw
    // bit string is kept, including its leading zero byte. Any other OID throws code 225.
    if (this.algorithmId.headerStage.value.equals("1.2.840.113549.1.1.1")) {
      this.publicKey = new DerSequence();
      this.publicKey.decode(keyASN, 0);
    } else if (this.algorithmId.headerStage.value.equals("1.2.840.10040.4.1")) {
      this.publicKey = new Asn1Element();
      this.publicKey.decode(keyASN, 0);
    } else if (this.algorithmId.headerStage.value.equals("1.2.840.10045.2.1"))
      this.publicKey = this.publicKeyBits;
    else {
      throw new ProcessException(225, "Unrecognized public key format.");
    }

    return finishDecode(b, o3);
  }
}
