package DortaTra;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

interface CertificateStoreAccess
{
	void addCertificate(X509Certificate Cert);
	
	String encryptData(String alias, byte[] Data);
	
	String getAliasForKey(String Name, String Store);
	
	X509Certificate getCertificate();
	
	int getCertificateCount();
	
	Certificate[] getCertificateChain(String signer);
	
	String getCertificateAlias(String Name);
	
	PublicKey getPublicKey(String alias, byte[] KeyData);
	
	PrivateKey getPrivateKey(String Alias, String Pass);
	
	boolean containsAlias(String Alias);
	
	SignedData signData(String Alias, byte[] Data);
	
	void setSignatureData(int Size, byte[] Signature, String Name);
}
