/*
 * Plain holder of signer fields: signature, issuer and serial, digest algorithm, and version
 * numbers. It has no behavior.
 */
package DortaTra;

class SignerParams
{
  public byte[] signature;
  public DerSequence issuerAndSerial;
  public byte[] digestAlgorithm;
  public byte signatureVersion;
  public short version;
  public byte sidVersion;
}
