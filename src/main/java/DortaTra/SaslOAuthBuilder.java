package DortaTra;

class SaslOAuthBuilder extends ValueFormatterBase {

	public String buildSaslResponse(String user, String host, String token) {
		// user={User}^Aauth=Bearer {AccessToken}^A^A

		// build the string
		if(!token.startsWith("Bearer ")) token = "Bearer " + token;
		String resp =
			"user=" + user + (char)1 + "auth=" + token + "\u0001\u0001";
		
		// the string is base64 encoded
		if(mode != -1) {
			resp = java.util.Base64.getEncoder().encodeToString(UrlUtil.toBytes(resp));
		}

		return resp;
	}
}
