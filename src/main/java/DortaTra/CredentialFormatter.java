package DortaTra;

/**
 * Joins credential values separated by NUL characters.
 */
class CredentialFormatter extends ValueFormatterBase {

	/**
	 * Joins the values as realm, user name and password, separated by NUL
	 * characters, and converts the result if an encoding is set.
	 */
	public String formatDigestInput(String userName, String password, String realm) {
		
		String combined = realm + '\0' + userName + '\0' + password;		
		
		if (encoding != -1) combined = EncodingUtil.convert(encoding, combined);
		
		return combined;
	}
}
