package DortaTra;

/**
 * rsb:case inside rsb:select: its body runs when the selected value equals its value.
 */
public class CaseTag implements TagHandler {
  private TagInfo node;
  private ScriptExpression value;

  public CaseTag(TagInfo node) throws TagException {
    this.node = node;
    String text = node.getAttribute("value");
    if (text == null) throw new TagException("rsb:case", "The attribute value is required.", node);
    this.value = new ScriptExpression(text, node);
  }

  public boolean matches(String selected, ScriptContext context) throws ServiceException {
    return selected.equals(this.value.evaluate(context));
  }

  public void execute(ScriptContext context) throws ServiceException {
    context.run(this.node);
  }
}
