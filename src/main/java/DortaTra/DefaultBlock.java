package DortaTra;

/**
 * rsb:default inside rsb:select: its body runs when no rsb:case takes the selected value.
 */
public class DefaultBlock implements TagHandler {
  private TagInfo node;

  public DefaultBlock(TagInfo node) {
    this.node = node;
  }

  public void execute(ScriptContext context) throws ServiceException {
    context.run(this.node);
  }
}
