package DortaTra;

/**
 * Settings of the script engine.
 */
public class Defaults {
  /** Printed text is written as single bytes (ISO-8859-1) rather than UTF-8. */
  public static boolean ENCODED = false;
}
