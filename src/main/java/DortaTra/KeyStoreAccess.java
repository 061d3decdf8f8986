/*
 * Declares the operations a store of aliased keys, secret keys and certificates offers: loading
 * from a stream, adding, updating, renaming, deleting and listing entries, and reading keys back
 * by name. Only load declares a checked exception; no other method here declares one.
 */
package DortaTra;

import java.io.InputStream;
import java.security.KeyStore.Entry;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;
import javax.crypto.SecretKey;

/** Access to a store of keys and certificates. */
public interface KeyStoreAccess {

  void setKeyEntry(String alias, Certificate certChain, PrivateKey key, String password, Certificate[] keyAndCertChain);

  Certificate[] getCertificateChain(String alias);

  /**
   * storeEntry and updateEntry take the same parameter list, differing only in the name of the
   * third int.
   */
  void storeEntry(String alias, int entryType, int entryLength, Entry properties, SecretKey secretKey, Vector certChain,
      String password, int version, String passwordAlias);

  void load(InputStream keyStoreIn) throws Exception;

  void deleteEntry(String alias);

  SecretKey loadSecret(String alias, byte[] properties);

  void renameEntry(String alias, String newAlias);

  /**
   * Entries are selected by a string filter rather than returned all at once.
   */
  Entry[] getEntries(String filter);

  /**
   * Unlike getCertificateChain, this takes no alias.
   */
  X509Certificate getCertificate();

  int size();

  String getEntryProperty(String alias, String property);

  boolean containsAlias(String entryName);

  String getEntryType(String name);

  PrivateKey getPrivateKey(String privateKeyName, String password);

  String encodeWithKey(String data, byte[] key);

  PublicKey getPublicKey(String publicKeyName, byte[] properties);

  void storeSecretKey(String alias, String password, String secretKey, int entryLength);

  void storeSecretBytes(byte[] secretKey, String alias, String password, int keyType);

  void updateEntry(String alias, int entryType, int datatype, Entry properties, SecretKey secretKey, Vector certChain,
      String password, int version, String passwordAlias);

  void storeRaw(int keyType, byte[] publicKeyEncoded, String keyName);

  void clear();

  void addCertificate(X509Certificate certificateIn);

  /**
   * Takes the byte length separately as a long, together with a maximum length.
   */
  String formatBytes(byte[] keyBytes, long keyLen, int maxLen);

}
