package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.Base64;

/**
 * The SSLServerAuthentication answer of the operations: the server's certificate against the
 * operation's sslcert input (a PEM certificate, the path of a file holding one, the public key,
 * or the MD5 or SHA1 thumbprint). Without sslcert, or with TRUSTED, the platform's own answer stands.
 */
public class BooleanSupport {

    public static boolean checkCertificate(ActionContext context, byte[] certificate, boolean accepted) {
        String expected = context.getInput("sslcert");
        if (expected == null || expected.trim().length() == 0 || expected.trim().equalsIgnoreCase("TRUSTED")) {
            return accepted;
        }
        try {
            expected = expected.trim();
            File file = new File(expected);
            if (expected.indexOf("-----") < 0 && file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                expected = new String(data, "ISO-8859-1").indexOf("-----") >= 0
                    ? new String(data, "ISO-8859-1").trim() : Base64.getEncoder().encodeToString(data);
            }
            String hex = expected.replaceAll("[\\s:-]", "");
            if (hex.matches("[0-9A-Fa-f]{32}|[0-9A-Fa-f]{40}")) {
                String digest = hex.length() == 32 ? "MD5" : "SHA-1";
                return hex.equalsIgnoreCase(toHex(MessageDigest.getInstance(digest).digest(certificate)));
            }
            byte[] der = Base64.getMimeDecoder().decode(expected.replaceAll("-----[^-]*-----", ""));
            if (java.util.Arrays.equals(der, certificate)) {
                return true;
            }
            byte[] key = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey().getEncoded();
            return java.util.Arrays.equals(der, key);
        } catch (Exception e) {
            return false;
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(Character.forDigit((data[i] >> 4) & 15, 16)).append(Character.forDigit(data[i] & 15, 16));
        }
        return sb.toString();
    }
}
