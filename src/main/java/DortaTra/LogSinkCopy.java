package DortaTra;

public interface LogSinkCopy {
    void writeCodedText(int code, String text);

    void writeCodedTextAlt(int code, String text);

    void writeCode(int code);

    void writeText(String text);

    void writeFourFields(String first, String second, String third, String fourth);

    void writeCodedTextOther(int code, String text);

    void writePair(String first, String second);

    void writeFlagged(String first, String second, boolean flag);

    void writeSixFields(String first, String second, String third, String fourth, String fifth, boolean flag);

    void writeNumber(int number);

    void writeMixed(String first, int number, String second);

    void writeBlock(int code, long position, int length, byte[] data);
}
