package DortaTra;

/**
 * The client and server randoms of an SSL/TLS handshake.
 */
class SecurityParameters {
  byte[] clientRandom;
  byte[] serverRandom;

  public SecurityParameters(byte[] clientRandom, byte[] serverRandom) {
    this.clientRandom = clientRandom;
    this.serverRandom = serverRandom;
  }
}
