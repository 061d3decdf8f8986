package DortaTra;

/**
 * Settings of a cipher component: the selected cipher mode, its key length and the TEA variant
 * (0 TEA, 1 XTEA).
 */
public class BaseSettings {
    private int cipherMode;
    private int keyLength = 0;
    private int teaAlgorithm = 0;

    public BaseSettings(Object eventContext, Object threadContext, int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public int getCipherMode() {
        return cipherMode;
    }

    public void setCipherMode(int mode) {
        cipherMode = mode;
    }

    /** Forgets the key length of the previous cipher; 0 stands for the cipher's default. */
    public void resetCipher() {
        keyLength = 0;
    }

    public void setKeyLength(int bits) {
        keyLength = bits;
    }

    public int getTeaAlgorithm() {
        return teaAlgorithm;
    }

    public void setTeaAlgorithm(int variant) {
        teaAlgorithm = variant;
    }

    protected String parseSetting(NameValuePair2 property) throws ProcessException {
        throw new ProcessException(202, "Unknown config property name \"" + property.getName() + "\".");
    }
}
