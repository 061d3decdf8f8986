package DortaTra;

/**
 * rsb:call: runs an operation with the input items (in or input, a list of names; _input if none) and
 * runs its body once for each row the operation pushes, with the row as the output item (out or output)
 * and as the current item. ignoreprefix takes the prefix off the names of the row.
 */
class CallTag implements TagHandler {
  private TagInfo node;

  CallTag(TagInfo node) throws TagException {
    this.node = node;
    if (node.getAttribute("op") == null) throw new TagException("rsb:call", "The attribute op is required.", node);
  }

  private String eval(String attr, String other, ScriptContext ctx) throws ServiceException {
    String text = this.node.getAttribute(attr);
    if (text == null) text = this.node.getAttribute(other);
    return text == null ? null : new ScriptExpression(text, this.node).evaluate(ctx);
  }

  public void execute(final ScriptContext ctx) throws ServiceException {
    ctx.reset();
    ctx.setPosition(this.node.position);
    String in = eval("in", "input", ctx);
    final String out = eval("out", "output", ctx);
    final String prefix = eval("ignoreprefix", "ignoreprefix", ctx);
    String[] names = (in == null ? "_input" : in).split(",");
    DataItem input = ctx.getItem(names[0].trim());
    if (names.length > 1) {
      input = ctx.newItem();
      for (int i = 0; i < names.length; i++) ScriptContext.copyAttributes(ctx.getItem(names[i].trim()), input, "", "", false);
    }
    final DataItem outer = ctx.getCurrentItem();
    try {
      ctx.invoke(ctx.operations.createOperation(eval("op", "op", ctx)), input, new RecordCollector() {
        public void collectResult(DataItem row) throws ServiceException {
          DataItem item = ctx.newItem();
          ScriptContext.copyAttributes(row, item, prefix == null ? "" : prefix + ":", "", false);
          if (out != null) ctx.setFormatter(out, item);
          ctx.setCurrentItem(item);
          try {
            ctx.run(node);
          } catch (LoopContinueException ex) {
            // go on with the next row
          }
        }
      });
    } finally {
      ctx.setCurrentItem(outer);
    }
  }
}
