package DortaTra;

/**
 * The base of the document parsers: the object their results are for, until closed.
 */
public class ParserBase {
  protected Object target;

  public ParserBase(Object target) {
    this.target = target;
  }

  public void close(boolean commit) {
    target = null;
  }
}
