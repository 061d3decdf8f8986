package DortaTra;

class PublicKeyInfoParser extends Asn1Object
{
  AlgorithmIdentifier algorithmId = new AlgorithmIdentifier();
  BitString publicKeyBits = new BitString();
  Asn1Object publicKey = null;

  public PublicKeyInfoParser() {
    tag = 48;
  }

  @Override
  public void encode(Asn1Writer out)
    throws Asn1Exception
  {
    Asn1Writer ms = new Asn1Writer();

    this.algorithmId.encode(ms);
    this.publicKeyBits.encode(ms);

    ms.wrap(this.tag);

    out.write(ms.toByteArray());
  }

  @Override
  protected int decode(byte[] b, int o)
  {
    int o2 = this.algorithmId.parse(b, o);
    if (!this.algorithmId.complete) {
      return o2;
    }

    int o3 = this.publicKeyBits.parse(b, o2);
    if (!this.publicKeyBits.complete) {
      return o3;
    }

    byte[] bits = this.publicKeyBits.contents;

    if (bits[0] != 0) {
      throw new Asn1Exception(225, "Unrecognized public key format.");
    }

    byte[] keyASN = new byte[bits.length - 1];
    System.arraycopy(bits, 1, keyASN, 0, keyASN.length);

    if (this.algorithmId.algorithm.value.equals("1.2.840.113549.1.1.1")) {
      this.publicKey = new RsaPublicKey();
      this.publicKey.parse(keyASN, 0);
    } else if (this.algorithmId.algorithm.value.equals("1.2.840.10040.4.1")) {
      this.publicKey = new DsaPublicKey();
      this.publicKey.parse(keyASN, 0);
    } else if (this.algorithmId.algorithm.value.equals("1.2.840.10045.2.1"))
      this.publicKey = this.publicKeyBits;
    else {
      throw new Asn1Exception(225, "Unrecognized public key format.");
    }

    return finishParse(b, o3);
  }
}
