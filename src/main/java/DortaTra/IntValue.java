/*
 * Holds an int given directly or parsed by Integer.parseInt, which throws NumberFormatException on
 * null or malformed text.
 */
package DortaTra;

public class IntValue {
  int value;

  public IntValue(int value) {
    this.value = value;
  }

  public IntValue(String str) throws NumberFormatException {
    this.value = parse(str);
  }

  public int getValue() {
    return this.value;
  }

  public static int parse(String str) throws NumberFormatException {
    return Integer.parseInt(str);
  }
}
