package DortaTra;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

interface CertificateStoreAccess
{
	void addCertificate(X509Certificate cert);
	
	String encryptData(String alias, byte[] data);
	
	String getAliasForKey(String name, String store);
	
	X509Certificate getCertificate();
	
	int getCertificateCount();
	
	Certificate[] getCertificateChain(String signer);
	
	String getCertificateAlias(String name);
	
	PublicKey getPublicKey(String alias, byte[] keyData);
	
	PrivateKey getPrivateKey(String alias, String password);
	
	boolean containsAlias(String alias);
	
	SignedData signData(String alias, byte[] data);
	
	void setSignatureData(int flags, byte[] data, String password);
}
