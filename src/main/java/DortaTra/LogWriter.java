package DortaTra;

/**
 * Writes log lines up to a level of detail.
 */
abstract class LogWriter {
  protected int level;

  protected LogWriter(int level) {
    this.level = level;
  }

  protected abstract void printLine(String str);

  protected abstract void printText(String str);
}
