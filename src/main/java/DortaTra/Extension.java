package DortaTra;

/**
 * An X.509 extension (SEQUENCE of extnID, critical, extnValue), kept as read.
 */
class Extension extends Asn1Element {
  public Extension() {
    tag = 0x30;
  }
}
