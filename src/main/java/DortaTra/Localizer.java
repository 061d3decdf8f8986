package DortaTra;

/**
 * Message translation. The messages are written in English and no other language ships,
 * so a message is its own translation.
 */
public class Localizer {

  public static String translate(String message) {
    return message;
  }
}
