/*
 * Loads certificates from PKCS#7 data and picks one of them to build a CertificateInfo.
 * setSignatureData reads the bytes from a file when flags is 11, strips PEM armor and
 * Base64-decodes if the BEGIN PKCS7 marker leads, then parsePkcs7 adds one entry per certificate
 * in the SignedData. signData searches those entries, so it finds only what earlier
 * setSignatureData calls added. On a match it sets selectedSubject and selectedCertificate;
 * otherwise it throws.
 */
package DortaTra;

import java.io.File;
import java.io.FileInputStream;

/**
 * Certificate store implementation for loading PKCS7 blobs and certificates
 */

public class CertificateLoader extends CertificateStore implements CertificateSource {
	
	protected CertificateLoader() {}
	
	/**
	 * Loads the PKCS7 data, either directly or from the file whose path is given in data (flags 11).
	 */
	@Override
	public void setSignatureData(int flags, byte[] data, String passwd) {
		
		//if data matches path
		if(flags == 11) {
			File cFile = new File(UrlUtil.toText(data)); 
			if(!cFile.exists()) {
				// A missing file fails here with its own error code, before any read is attempted.
				throw new ProcessException(0x12f, "Could not open file (" + cFile.getName() + ").");
			}
			
			ByteBuilder buff = new ByteBuilder();
			
			byte[] bBuff = new byte[65536];
			int read = 0;
			try {
				FileInputStream st = new FileInputStream(cFile);
				// Reads in 64 KiB chunks until read returns 0 or -1; any I/O failure is reported
				// as a read error.
				while((read = st.read(bBuff)) > 0) {
					 buff.append(bBuff, 0, read);
				}
				st.close();
			}
			catch(Exception ex) {
				throw new ProcessException(0x131, "Could not read file (" + cFile.getName() + ").");
			}
			data = buff.toByteArray();
		}
		//if it's a PEM encoded PKCS7
		byte[] prefix = UrlUtil.toBytes("-----BEGIN PKCS7-----");
		byte[] suffix = UrlUtil.toBytes("-----END PKCS7-----");
		int eIndex;
		if(ByteBuilder.regionMatches(prefix, 0, data, 0, prefix.length)) {
			//get the start and end
			int ssOff = prefix.length;
			// Skips the CR/LF bytes after the BEGIN line so the slice starts at the first Base64
			// character.
			while(ssOff < data.length && (data[ssOff] == 0xd || data[ssOff] == 0xa)) { ++ssOff; }
			eIndex = ByteBuilder.indexOf(data, suffix); if(eIndex < 0) { throw new ProcessException(0, "Can note find '-----END PKCS7-----' in the P7B file."); }
			--eIndex;
			// eIndex first points at the END marker's first dash; stepping back and skipping CR/LF
			// leaves it on the last Base64 byte. For "AB\r\n-----END", it moves from the dash past
			// '\n' and '\r' to 'B', so the slice length (eIndex - ssOff) + 1 includes 'B'.
			while(eIndex >= 0 && (data[eIndex] == 0xd || data[eIndex] == 0xa)) { --eIndex; } 
			
			//cut them off
			data = ByteArrays.slice(data, ssOff, (eIndex - ssOff) + 1);
			//base64 decode it
			data = java.util.Base64.getMimeDecoder().decode(data);
		}
		// Data without the PEM prefix, whether raw or read from the file, is passed on as binary
		// DER.
		parsePkcs7(data);
	}
	
	
	private void parsePkcs7(byte[] blob) {
		
		PkcsContentParser parser = new PkcsContentParser();
		parser.decode(blob, 0);
		// Any outer content other than SignedData is rejected, so only signed-data blobs yield
		// certificates.
		if(!(parser.taggedField.inner instanceof SignedData)) {
			throw new ProcessException(0x10f, "Blob is not a correct PKCS7 structure.");  
		}

		SignedData sdblob = (SignedData)parser.taggedField.inner;
		for(int i = 0; i < sdblob.certificates.count(); ++i) {
			CertificateEntry c = new CertificateEntry();
			c.certificate = ((ExtendedCertificateChoice)sdblob.certificates.item(i)).certificate;
			c.name = getSubjectName(c.certificate);
			(entries).add(c);
		}
	}
	
	/**
	 * Selects the certificate matching the given name ("*" for any) or encoded data.
	 */
	@Override
	public CertificateInfo signData(String name, byte[] encoded) {	
		CertificateEntry match = null;
		for(int i = 0; i < entries.size(); ++i) {
			CertificateEntry c = (CertificateEntry)entries.get(i);
			String cName = getSubjectName(c.certificate);
			// Every entry is checked, so later matches override earlier ones: "*" ends on the last
			// entry, a name match replaces any earlier match, a case-insensitive substring is used
			// only while nothing has matched yet, and identical encoded bytes always win for that
			// entry.
			if(name.equals("*")) { match = c; }
			else if(namesMatch(cName, name)) { match = c; }
			else if(match == null && cName.toLowerCase().indexOf(name.toLowerCase()) > -1) { match = c; }
			if(java.util.Arrays.equals(encoded, getEncoded(c.certificate))) { match = c; }
		}
		CertificateInfo res = new CertificateInfo();
		if(match != null) {
			selectedSubject = getSubjectName(match.certificate);
			
			byte[] der = getEncoded(match.certificate);
			
			res.setEncoded(der);
			res.setIssuer(getIssuer(match.certificate));
			res.setSerialNumber(getSerialNumber(match.certificate));
			res.setVersion(getVersion(match.certificate));
			res.setSignatureAlgorithm(getSignatureAlgorithm(match.certificate));
			res.setName(match.name);
			res.setPublicKeyAlgorithm(getPublicKeyAlgorithm(match.certificate));
			res.setPublicKeyLength(getPublicKeyLength(match.certificate));
			res.setPublicKey(getPublicKey(match.certificate));
			res.setKeyUsage(getKeyUsage(match.certificate));
			res.setSubject(selectedSubject);
			res.setThumbprintMD5(Thumbprints.compute("MD5", der));
			res.setThumbprintSHA1(Thumbprints.compute("SHA1", der));
			res.setThumbprintSHA256(Thumbprints.compute("SHA256", der));
			res.setSubjectAltNames(getSubjectAltNames(match.certificate));
			res.setPrivateKey(match.privateKey);
			selectedCertificate = res.build();
		}
		else {
			throw new ProcessException(0x110, "Cannot find specified certificate.");
		}
		return res;
	}
	
}
