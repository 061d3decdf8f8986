package DortaTra;

/**
 * Settings that derive the key length from the selected mode and handle the TeaAlgorithm setting.
 */
public class CipherSettings extends BaseSettings {
    public CipherSettings(Object eventContext, Object threadContext) {
        super(eventContext, threadContext, 0);
    }

    /**
     * Selects the mode and applies the key length that belongs to it.
     *
     * @param mode the mode to select.
     */
    public void setKeySize(int mode) {
        // Only a real change of mode resets the cipher and reapplies the key length. Selecting the
        // current mode again keeps any key length set since.
        if (getCipherMode() != mode) {
            setCipherMode(mode);
            resetCipher();
            applyKeySize();
        }
    }

    /**
     * Gets the selected mode.
     *
     * @return the selected mode.
     */
    public int getKeySize() {
        return getCipherMode();
    }


    @Override
    protected String parseSetting(NameValuePair2 property) throws ProcessException {

        // A bare TeaAlgorithm reads the setting, while one with a value writes it and answers
        // empty. Other names go to the base class.
        if (property.matchesName("TeaAlgorithm")) {

            if (property.isBare()) {
                return "" + getTeaAlgorithm();
            } else {
                setTeaAlgorithm(property.getIntValue());
                return "";
            }
        } else {
            return super.parseSetting(property);
        }
    }

    /**
     * Sets the key length that belongs to the selected mode.
     */
    public void applyKeySize() {
        // Modes without a case, such as 0, leave the key length unchanged. Mode 5, for example,
        // sets 128.
        switch (getKeySize()) {
            case 1:
                setKeyLength(448);
                break;
            case 5:
                setKeyLength(128);
                break;
            case 6:
                setKeyLength(2048);
                break;
            case 8:
                setKeyLength(192);
                break;
            default:
                break;
        }
    }
}
