package DortaTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class encodes the input (decoded data) into the output (encoded data) and decodes
 * the output back: setting one computes the other. Modes are MimeEncoder's: UU, Base64,
 * quoted-printable, URL, JIS, yEnc, MD5, SHA-1, hex, HTML, HMAC (keyed by the HMAC
 * key), UTF-8 (from Latin-1), UTF-7 and JIS (from UTF-8 text), Base32, Base64URL.
 */
public class EncoderCore {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    private EncoderListener events;
    public boolean skipEncoding = false;
    private boolean wrap = false;
    private byte[] input = new byte[0];
    private byte[] output = new byte[0];
    private String key = "";
    private String fileName = "";
    private String lineEnding = "\r\n";
    private int encodeMode = 0;
    private String fileMode = "";
    private String decodedMode = "";
    private boolean strict = false;
    private int chunkSize = 1;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    public EncoderCore(EncoderListener events, Object lock) {
        this.events = events;
    }

    /** Wraps encoded lines at the mode's line length when set. */
    public void setWrapLines(boolean wrapLines) throws ErrorCodeException { wrap = wrapLines; }
    public void setHmacKey(String hmacKey) throws ErrorCodeException { key = hmacKey != null ? hmacKey : ""; }
    /** The file name written in UU and yEnc headers. */
    public void setFileName(String name) throws ErrorCodeException { fileName = name != null ? name : ""; }
    public void setLineEnding(String value) throws ErrorCodeException { lineEnding = value == null || value.length() == 0 ? "\r\n" : value; }
    /** The file mode written in UU headers. */
    public void setFileMode(String value) throws ErrorCodeException { fileMode = value != null ? value : ""; }
    public String getFileMode() { return fileMode; }
    /** The file mode read from the last UU header decoded. */
    public String getMode() { return decodedMode; }
    public void setStrict(boolean value) throws ErrorCodeException { strict = value; }
    public boolean isStrict() { return strict; }
    public void setChunkSize(int value) throws ErrorCodeException {
        if (value < 1) throw new ErrorCodeException(2, "ChunkSize must be positive.");
        chunkSize = value;
    }
    public int getChunkSize() { return chunkSize; }
    public int getEncodeMode() { return encodeMode; }
    public void setEncodeMode(int mode) throws ErrorCodeException {
        if (mode < 0 || mode > 14) throw new ErrorCodeException(2, "Invalid encode mode " + mode + ".");
        encodeMode = mode;
    }
    public int getLineLength() {
        return encodeMode == MimeEncoder.UUENCODE ? 61 : encodeMode == MimeEncoder.YENCODE ? 128 : 76;
    }
    public byte[] getInput() { return input; }
    public byte[] getOutput() { return output; }
    public String getInputText() { return new String(input, LATIN1); }
    public String getOutputText() { return new String(output, LATIN1); }

    public void setInput(byte[] data) throws ErrorCodeException {
        input = data != null ? data : new byte[0];
        output = skipEncoding ? new byte[0] : encode(input);
        events.onEvent(100);
    }

    public void setOutput(byte[] data) throws ErrorCodeException {
        output = data != null ? data : new byte[0];
        input = decode(output);
        events.onEvent(100);
    }

    public String encodeText(String text) throws ErrorCodeException {
        return new String(encode(text.getBytes(StandardCharsets.UTF_8)), LATIN1);
    }

    public void reset() throws ErrorCodeException {
        input = new byte[0];
        output = new byte[0];
        decodedMode = "";
        inputStream = null;
        outputStream = null;
    }

    public void setInputStream(InputStream is) throws ErrorCodeException { inputStream = is; }
    public void setOutputStream(OutputStream os) throws ErrorCodeException { outputStream = os; }

    public void flush() throws ErrorCodeException {
        try {
            if (outputStream != null) outputStream.flush();
        } catch (IOException e) { throw new ErrorCodeException(3, e.getMessage()); }
    }

    /** Encodes all of the input stream, read in chunks, into the output stream. */
    public void finish() throws ErrorCodeException {
        if (inputStream == null || outputStream == null) throw new ErrorCodeException(4, "No input or output stream.");
        try {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] chunk = new byte[chunkSize];
            for (int n = inputStream.read(chunk); n >= 0; n = inputStream.read(chunk)) {
                all.write(chunk, 0, n);
                events.onEvent(all.size());
            }
            setInput(all.toByteArray());
            outputStream.write(output);
            outputStream.flush();
        } catch (IOException e) { throw new ErrorCodeException(3, e.getMessage()); }
    }

    public void close() throws ErrorCodeException {
        try {
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
        } catch (IOException e) { throw new ErrorCodeException(3, e.getMessage()); }
        inputStream = null;
        outputStream = null;
    }

    private byte[] encode(byte[] data) throws ErrorCodeException {
        try {
            switch (encodeMode) {
                case MimeEncoder.UUENCODE: return uuEncode(data);
                case MimeEncoder.BASE_64: return lines(Base64.getEncoder().encode(data));
                case MimeEncoder.QP: return qpEncode(data);
                case MimeEncoder.URL: return URLEncoder.encode(new String(data, LATIN1), "ISO-8859-1").getBytes(LATIN1);
                case MimeEncoder.JIS: return new String(data, StandardCharsets.UTF_8).getBytes("ISO-2022-JP");
                case MimeEncoder.YENCODE: return yEncode(data);
                case MimeEncoder.MD5HASH: return MessageDigest.getInstance("MD5").digest(data);
                case MimeEncoder.SHA1HASH: return MessageDigest.getInstance("SHA-1").digest(data);
                case MimeEncoder.HEX: return HexFormat.of().formatHex(data).getBytes(LATIN1);
                case MimeEncoder.HTML: return htmlEncode(new String(data, StandardCharsets.UTF_8)).getBytes(LATIN1);
                case MimeEncoder.HMAC:
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                    return mac.doFinal(data);
                case MimeEncoder.UTF8: return new String(data, LATIN1).getBytes(StandardCharsets.UTF_8);
                case MimeEncoder.UTF7: return utf7Encode(new String(data, StandardCharsets.UTF_8)).getBytes(LATIN1);
                case MimeEncoder.BASE_32: return lines(base32Encode(data));
                default: return Base64.getUrlEncoder().withoutPadding().encode(data);
            }
        } catch (Exception e) {
            throw new ErrorCodeException(5, "Cannot encode: " + e.getMessage());
        }
    }

    private byte[] decode(byte[] data) throws ErrorCodeException {
        String text = new String(data, LATIN1);
        try {
            switch (encodeMode) {
                case MimeEncoder.UUENCODE: return uuDecode(text);
                case MimeEncoder.BASE_64: return Base64.getMimeDecoder().decode(clean(text, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="));
                case MimeEncoder.QP: return qpDecode(text);
                case MimeEncoder.URL: return URLDecoder.decode(text, "ISO-8859-1").getBytes(LATIN1);
                case MimeEncoder.JIS: return new String(data, "ISO-2022-JP").getBytes(StandardCharsets.UTF_8);
                case MimeEncoder.YENCODE: return yDecode(data);
                case MimeEncoder.HEX: return HexFormat.of().parseHex(clean(text, "0123456789abcdefABCDEF"));
                case MimeEncoder.HTML: return htmlDecode(text).getBytes(StandardCharsets.UTF_8);
                case MimeEncoder.UTF8: return new String(data, StandardCharsets.UTF_8).getBytes(LATIN1);
                case MimeEncoder.UTF7: return utf7Decode(text).getBytes(StandardCharsets.UTF_8);
                case MimeEncoder.BASE_32: return base32Decode(clean(text, BASE32 + "="));
                case MimeEncoder.BASE_64URL: return Base64.getUrlDecoder().decode(clean(text, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"));
                default: throw new ErrorCodeException(6, "A digest cannot be decoded.");
            }
        } catch (ErrorCodeException e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorCodeException(5, "Cannot decode: " + e.getMessage());
        }
    }

    /** Drops line breaks; other characters outside the alphabet fail in strict mode and are reported and dropped otherwise. */
    private String clean(String text, String alphabet) throws ErrorCodeException {
        StringBuffer kept = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (alphabet.indexOf(c) >= 0) kept.append(c);
            else if (c != '\r' && c != '\n') {
                if (strict) throw new ErrorCodeException(7, "Invalid character at " + i + ".");
                events.onEvent(7, "Invalid character at " + i + " skipped.");
            }
        }
        return kept.toString();
    }

    private byte[] lines(byte[] encoded) {
        if (!wrap) return encoded;
        StringBuffer out = new StringBuffer();
        String text = new String(encoded, LATIN1);
        for (int i = 0; i < text.length(); i += getLineLength())
            out.append(text, i, Math.min(text.length(), i + getLineLength())).append(lineEnding);
        return out.toString().getBytes(LATIN1);
    }

    private byte[] uuEncode(byte[] data) {
        StringBuffer out = new StringBuffer("begin " + (fileMode.length() > 0 ? fileMode : "644") + " " + (fileName.length() > 0 ? fileName : "data") + lineEnding);
        for (int i = 0; i < data.length; i += 45) {
            int n = Math.min(45, data.length - i);
            out.append((char) (32 + n));
            for (int j = i; j < i + n; j += 3) {
                int b = (data[j] & 0xff) << 16 | (j + 1 < i + n ? (data[j + 1] & 0xff) << 8 : 0) | (j + 2 < i + n ? data[j + 2] & 0xff : 0);
                for (int k = 18; k >= 0; k -= 6) out.append((char) (((b >> k) & 63) == 0 ? '`' : 32 + ((b >> k) & 63)));
            }
            out.append(lineEnding);
        }
        return out.append("`").append(lineEnding).append("end").append(lineEnding).toString().getBytes(LATIN1);
    }

    private byte[] uuDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("begin ")) {
                decodedMode = line.split(" ")[1];
                continue;
            }
            if (line.equals("end") || line.length() == 0) continue;
            int n = (line.charAt(0) - 32) & 63;
            for (int i = 1, done = 0; done < n; i += 4) {
                int b = 0;
                for (int k = 0; k < 4; k++) b = b << 6 | (i + k < line.length() ? (line.charAt(i + k) - 32) & 63 : 0);
                for (int k = 16; k >= 0 && done < n; k -= 8, done++) out.write(b >> k);
            }
        }
        return out.toByteArray();
    }

    private byte[] qpEncode(byte[] data) {
        StringBuffer out = new StringBuffer();
        int column = 0;
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            boolean lineBreak = b == '\r' && i + 1 < data.length && data[i + 1] == '\n';
            boolean blankAtEnd = (b == ' ' || b == '\t') && (i + 1 == data.length || data[i + 1] == '\r');
            String piece = lineBreak ? "\r\n" : (b >= 33 && b <= 126 && b != '=') || ((b == ' ' || b == '\t') && !blankAtEnd) ? "" + (char) b : String.format("=%02X", b);
            if (!lineBreak && column + piece.length() > 75) {
                out.append("=\r\n");
                column = 0;
            }
            out.append(piece);
            column = lineBreak ? 0 : column + piece.length();
            if (lineBreak) i++;
        }
        return out.toString().getBytes(LATIN1);
    }

    private byte[] qpDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=' && i + 1 < text.length() && text.charAt(i + 1) == '\r') i += 2;
            else if (c == '=' && i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
            else if (c == '=' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else out.write(c);
        }
        return out.toByteArray();
    }

    private byte[] yEncode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("=ybegin line=128 size=" + data.length + " name=" + (fileName.length() > 0 ? fileName : "data") + "\r\n").getBytes(LATIN1);
        out.write(head, 0, head.length);
        for (int i = 0, column = 0; i < data.length; i++) {
            int b = (data[i] + 42) & 0xff;
            if (b == 0 || b == '\n' || b == '\r' || b == '=' || ((b == '\t' || b == ' ' || b == '.') && column == 0)) {
                out.write('=');
                b = (b + 64) & 0xff;
                column++;
            }
            out.write(b);
            if (++column >= 128) {
                out.write('\r');
                out.write('\n');
                column = 0;
            }
        }
        byte[] tail = ("\r\n=yend size=" + data.length + "\r\n").getBytes(LATIN1);
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }

    private byte[] yDecode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] lines = new String(data, LATIN1).split("\r?\n");
        for (String line : lines) {
            if (line.startsWith("=ybegin") || line.startsWith("=yend") || line.startsWith("=ypart")) continue;
            for (int i = 0; i < line.length(); i++) {
                int b = line.charAt(i);
                if (b == '=' && i + 1 < line.length()) b = line.charAt(++i) - 64;
                out.write((b - 42) & 0xff);
            }
        }
        return out.toByteArray();
    }

    private static String htmlEncode(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : c > 126 ? "&#" + (int) c + ";" : "" + c);
        }
        return out.toString();
    }

    static String htmlDecode(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            int end = text.indexOf(';', i);
            if (text.charAt(i) != '&' || end < 0) {
                out.append(text.charAt(i));
                continue;
            }
            String entity = text.substring(i + 1, end);
            out.append(entity.equals("lt") ? "<" : entity.equals("gt") ? ">" : entity.equals("amp") ? "&" : entity.equals("quot") ? "\""
                    : entity.startsWith("#x") ? "" + (char) Integer.parseInt(entity.substring(2), 16)
                    : entity.startsWith("#") ? "" + (char) Integer.parseInt(entity.substring(1)) : "&" + entity + ";");
            i = end;
        }
        return out.toString();
    }

    /** UTF-7 (RFC 2152): characters outside the direct set go as modified Base64 of UTF-16 between + and -. */
    private static String utf7Encode(String text) {
        String direct = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'(),-./:? \t\r\n!\"#$%&*;<=>@[]^_`{|}";
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); ) {
            char c = text.charAt(i);
            if (c == '+') {
                out.append("+-");
                i++;
            } else if (direct.indexOf(c) >= 0) {
                out.append(c);
                i++;
            } else {
                int j = i;
                while (j < text.length() && direct.indexOf(text.charAt(j)) < 0 && text.charAt(j) != '+') j++;
                String run = Base64.getEncoder().withoutPadding().encodeToString(text.substring(i, j).getBytes(StandardCharsets.UTF_16BE));
                out.append('+').append(run);
                if (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '/' || text.charAt(j) == '-')) out.append('-');
                i = j;
            }
        }
        return out.toString();
    }

    private static String utf7Decode(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '+') {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) && text.charAt(j) < 128 || text.charAt(j) == '+' || text.charAt(j) == '/')) j++;
            if (j == i + 1) out.append('+');
            else out.append(new String(Base64.getDecoder().decode(text.substring(i + 1, j)), StandardCharsets.UTF_16BE));
            i = j < text.length() && text.charAt(j) == '-' ? j : j - 1;
        }
        return out.toString();
    }

    private static byte[] base32Encode(byte[] data) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < data.length; i += 5) {
            long block = 0;
            int n = Math.min(5, data.length - i);
            for (int k = 0; k < 5; k++) block = block << 8 | (k < n ? data[i + k] & 0xff : 0);
            int chars = (n * 8 + 4) / 5;
            for (int k = 0; k < 8; k++) out.append(k < chars ? BASE32.charAt((int) (block >> (35 - 5 * k)) & 31) : '=');
        }
        return out.toString().getBytes(LATIN1);
    }

    private static byte[] base32Decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (int i = 0; i < text.length() && text.charAt(i) != '='; i++) {
            buffer = buffer << 5 | BASE32.indexOf(text.charAt(i));
            if ((bits += 5) >= 8) out.write(buffer >> (bits -= 8));
        }
        return out.toByteArray();
    }
}
