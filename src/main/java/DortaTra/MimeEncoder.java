/*
 * Wraps an EncoderCore and exposes its settings and operations, and most setters and operations
 * rethrow the core's checked ErrorCodeException as WrappedRuntimeException. The core is built with
 * this object as both of its first two arguments, and the onEvent methods here pass events on to
 * an optional listener, dropping them when none is set. Integer mode codes 0 to 14 translate to
 * and from names through getEncodeModeName and setEncodeModeName. The whole-array byte setters
 * hand the core a clone of the caller's array.
 */
package DortaTra;

import java.io.InputStream;
import java.io.OutputStream;

public class MimeEncoder implements EncoderListener {
    /**
     * Encode mode codes accepted by setEncodeMode; the two name methods translate between these
     * numbers and their names.
     */
    public static final int UUENCODE = 0;
    public static final int BASE_64 = 1;
    public static final int QP = 2;
    public static final int URL = 3;
    public static final int JIS = 4;
    public static final int YENCODE = 5;
    public static final int MD5HASH = 6;
    public static final int SHA1HASH = 7;
    public static final int HEX = 8;
    public static final int HTML = 9;
    public static final int HMAC = 10;
    public static final int UTF8 = 11;
    public static final int UTF7 = 12;
    public static final int BASE_32 = 13;
    public static final int BASE_64URL = 14;

    /**
     * Assigned in the constructor; close checks it for null, while the other members call it
     * directly.
     */
    private EncoderCore encoder = null;
    private EncoderListener listener = null;

    public MimeEncoder() {
        this(null);
    }

    /**
     * An ErrorCodeException from any default setter is caught here, and the defaults after the
     * failing one are not applied.
     */
    public MimeEncoder(EncoderListener listener) {
        this.listener = listener;
        try {
            this.encoder = new EncoderCore(this, this);
            // raised only while the defaults below are applied
            encoder.skipEncoding = true;
            // Defaults: no line wrapping, empty HMAC key, file name and line ending, mode 0 which
            // is UUENCODE, file mode 0755, non-strict and chunk size 1.
            encoder.setWrapLines(false);
            encoder.setHmacKey("");
            encoder.setFileName("");
            encoder.setLineEnding("");
            encoder.setEncodeMode(0);
            encoder.setFileMode("0755");
            encoder.setStrict(false);
            encoder.setChunkSize(1);
        }
        catch(ErrorCodeException e) {
        }
        // Placed after the try so the flag is cleared even when a default setter threw.
        encoder.skipEncoding = false;
    }

    /**
     * Can be replaced at any time; events after the change go to the new listener, and null stops
     * forwarding.
     */
    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    public byte[] getInput() {
        return encoder.getInput();
    }

    /**
     * Cloning means later changes to the caller's array do not reach the core; a null argument is
     * passed through as null.
     */
    public void setInput(byte[] value) {
        try {
            byte[] byteBuf = null;
            if(value != null) {
                byteBuf = value.clone();
             }
            encoder.setInput(byteBuf);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    /**
     * The core receives the length bytes starting at offset, as produced by ByteArrays.slice.
     */
    public void setInput(byte[] value, int offset, int length) {
        try {
            encoder.setInput(ByteArrays.slice(value, offset, length));
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void setInputText(String value) {
        try {
            // String.getBytes uses the platform default charset, so non-ASCII text can give
            // different bytes on different systems, and a null value throws NullPointerException.
            encoder.setInput(value.getBytes());
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public String getInputText() {
        return encoder.getInputText();
    }

    public void setHmacKey(String value) {
        try {
            encoder.setHmacKey(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public byte[] getOutput() {
        return encoder.getOutput();
    }

    public void setOutput(byte[] value) {
        try {
            byte[] byteBuf = null;
            if(value != null) {
                byteBuf = value.clone();
            }
            encoder.setOutput(byteBuf);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void setOutput(byte[] value, int offset, int length) {
        try {
            encoder.setOutput(ByteArrays.slice(value, offset, length));
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void setOutputText(String value) {
        try {
            // As with setInputText, the platform default charset decides the bytes and a null
            // value throws.
            encoder.setOutput(value.getBytes());
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public String getOutputText() {
        return encoder.getOutputText();
    }

    public void setFileName(String value) {
        try {
            encoder.setFileName(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public int getLineLength() {
        return encoder.getLineLength();
    }

    public String getMode() {
        return encoder.getMode();
    }

    public void setLineEnding(String value) {
        try {
            encoder.setLineEnding(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public int getEncodeMode() {
        return encoder.getEncodeMode();
    }

    /**
     * Reads the current mode from the core and returns its name, for example 7 gives SHA1HASH; a
     * code outside 0 to 14 throws an ErrorCodeException that is rethrown wrapped.
     */
    public String getEncodeModeName() {
        try {
            String enumName = "";
            int mode = getEncodeMode();
            switch(mode) {
                case UUENCODE: enumName = "UUENCODE"; break;
                case BASE_64: enumName = "BASE_64"; break;
                case QP: enumName = "QP"; break;
                case URL: enumName = "URL"; break;
                case JIS: enumName = "JIS"; break;
                case YENCODE: enumName = "YENCODE"; break;
                case MD5HASH: enumName = "MD5HASH"; break;
                case SHA1HASH: enumName = "SHA1HASH"; break;
                case HEX: enumName = "HEX"; break;
                case HTML: enumName = "HTML"; break;
                case HMAC: enumName = "HMAC"; break;
                case UTF8: enumName = "UTF8"; break;
                case UTF7: enumName = "UTF7"; break;
                case BASE_32: enumName = "BASE_32"; break;
                case BASE_64URL: enumName = "BASE_64URL"; break;
                default: throw new ErrorCodeException("The Enum value '" + mode + "' is invalid.");
            }
            return enumName;
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void setEncodeMode(int value) {
        try {
            encoder.setEncodeMode(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    /**
     * Names match without regard to case, so base_64 selects mode 1; a null or unknown name throws
     * an ErrorCodeException that is rethrown wrapped, and the mode is left unchanged.
     */
    public void setEncodeModeName(String s) {
        try {
            if(s == null) {
                throw new ErrorCodeException("The Enum string value can't be null.");
            }
            if(s.equalsIgnoreCase("UUENCODE")) {
                setEncodeMode(UUENCODE);
            } else if(s.equalsIgnoreCase("BASE_64")) {
                setEncodeMode(BASE_64);
            } else if(s.equalsIgnoreCase("QP")) {
                setEncodeMode(QP);
            } else if(s.equalsIgnoreCase("URL")) {
                setEncodeMode(URL);
            } else if(s.equalsIgnoreCase("JIS")) {
                setEncodeMode(JIS);
            } else if(s.equalsIgnoreCase("YENCODE")) {
                setEncodeMode(YENCODE);
            } else if(s.equalsIgnoreCase("MD5HASH")) {
                setEncodeMode(MD5HASH);
            } else if(s.equalsIgnoreCase("SHA1HASH")) {
                setEncodeMode(SHA1HASH);
            } else if(s.equalsIgnoreCase("HEX")) {
                setEncodeMode(HEX);
            } else if(s.equalsIgnoreCase("HTML")) {
                setEncodeMode(HTML);
            } else if(s.equalsIgnoreCase("HMAC")) {
                setEncodeMode(HMAC);
            } else if(s.equalsIgnoreCase("UTF8")) {
                setEncodeMode(UTF8);
            } else if(s.equalsIgnoreCase("UTF7")) {
                setEncodeMode(UTF7);
            } else if(s.equalsIgnoreCase("BASE_32")) {
                setEncodeMode(BASE_32);
            } else if(s.equalsIgnoreCase("BASE_64URL")) {
                setEncodeMode(BASE_64URL);
            } else {
                throw new ErrorCodeException("The Enum string value '" + s + "' is invalid.");
            }
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public String getFileMode() {
        return encoder.getFileMode();
    }

    public void setFileMode(String value) {
        try {
            encoder.setFileMode(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public boolean isStrict() {
        return encoder.isStrict();
    }

    public void setStrict(boolean value) {
        try {
            encoder.setStrict(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public int getChunkSize() {
        return encoder.getChunkSize();
    }

    public void setChunkSize(int value) {
        try {
            encoder.setChunkSize(value);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public String encodeText(String str) {
        try {
            return encoder.encodeText(str);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void reset() {
        try {
            encoder.reset();
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void flush() {
        try {
            encoder.flush();
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void finish() {
        try {
            encoder.finish();
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void setInputStream(InputStream is) {
        try {
            encoder.setInputStream(is);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    public void setOutputStream(OutputStream os) {
        try {
            encoder.setOutputStream(os);
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    /**
     * Only calls the core's close when the core exists.
     */
    public void close() {
        try {
            if(encoder != null) {
                encoder.close();
            }
        } catch(ErrorCodeException e) { throw new WrappedRuntimeException(e); }
    }

    /**
     * Both overloads pass core events to the listener given at construction or through
     * setListener; with no listener, events are dropped.
     */
    public void onEvent(int code, String message) {
        if (this.listener != null)
            this.listener.onEvent(code, message);
    }

    public void onEvent(int code) {
        if (this.listener != null)
            this.listener.onEvent(code);
    }

}
