package DortaTra;

import java.util.Vector;

/**
 * The tags of the built-in scripts: rsb:script (with its method parts), info, set, check and else,
 * equals, throw, catch, map, push and enum.
 */
class ScriptTag implements TagHandler {
  private static final String TAGS = ",script,info,set,check,else,equals,throw,catch,map,push,enum,";
  private String tag;
  private TagInfo node;

  static boolean isScriptTag(String tag) {
    return TAGS.indexOf("," + tag + ",") >= 0;
  }

  ScriptTag(String tag, TagInfo node) {
    this.tag = tag;
    this.node = node;
  }

  // The evaluated value of one of the tag's attributes, or null if the tag does not have it.
  private String eval(String attr, ScriptContext ctx) throws ServiceException {
    String text = this.node.getAttribute(attr);
    return text == null ? null : new ScriptExpression(text, this.node).evaluate(ctx);
  }

  // The item an "item.attr" name is in: the named one, or the current item.
  private static DataItem itemOf(String name, ScriptContext ctx) {
    int dot = name.indexOf('.');
    return dot < 0 ? ctx.getCurrentItem() : ctx.getItem(name.substring(0, dot));
  }

  public void execute(ScriptContext ctx) throws ServiceException {
    ctx.reset();
    ctx.setPosition(this.node.position);
    if (this.tag.equals("script")) {
      String method = this.node.getAttribute("method");
      if (method == null || ctx.isMethod(method)) ctx.run(this.node);
    } else if (this.tag.equals("info")) {
      // an input that is not given takes its default; a required input (not an attr) must be given
      Vector entries = this.node.children("attr");
      entries.addAll(this.node.children("input"));
      for (int i = 0; i < entries.size(); i++) {
        TagInfo e = (TagInfo) entries.elementAt(i);
        String name = e.getAttribute("name");
        String def = e.getAttribute("default");
        if (def != null && name != null && ctx.getInputItem().getAttribute(name) == null)
          ctx.getInputItem().setAttribute(name, def);
        if (e.name.equals("input") && "true".equalsIgnoreCase(e.getAttribute("required")) && ctx.getInputItem().getAttribute(name) == null)
          throw new ServiceException("rsb:info", "The input " + name + " is required.");
      }
    } else if (this.tag.equals("set")) {
      String attr = eval("attr", ctx);
      String item = eval("item", ctx);
      String value = eval("value", ctx);
      DataItem target = item != null ? ctx.getItem(item) : itemOf(attr, ctx);
      target.setAttribute(item != null ? attr : attr.substring(attr.indexOf('.') + 1), value == null ? "" : value);
    } else if (this.tag.equals("check") || this.tag.equals("equals")) {
      String attr = eval("attr", ctx);
      String value = itemOf(attr, ctx).getAttribute(attr.substring(attr.indexOf('.') + 1));
      boolean ok = this.tag.equals("check") ? value != null && value.length() > 0 : value != null && value.equals(eval("value", ctx));
      if (ok) {
        ctx.run(this.node);
      } else {
        Vector other = this.node.children("rsb:else");
        for (int i = 0; i < other.size(); i++) ctx.run((TagInfo) other.elementAt(i));
      }
    } else if (this.tag.equals("throw")) {
      throw new ScriptError(eval("code", ctx), eval("desc", ctx), "at " + ctx.getPosition());
    } else if (this.tag.equals("map")) {
      DataItem from = ctx.getItem(eval("from", ctx));
      ctx.removeItem(eval("to", ctx)); // each row's map starts from an empty item
      DataItem to = ctx.getItem(eval("to", ctx));
      String[] pairs = eval("map", ctx).split(",");
      for (int i = 0; i < pairs.length; i++) {
        int eq = pairs[i].indexOf('=');
        String t = pairs[i].substring(0, eq).trim();
        String f = pairs[i].substring(eq + 1).trim();
        if (f.endsWith("*")) ScriptContext.copyAttributes(from, to, f.substring(0, f.length() - 1), t.replace("*", ""), true);
        else to.setAttribute(t, from.getAttribute(f));
      }
    } else if (this.tag.equals("push")) {
      String item = eval("item", ctx);
      ctx.push(item == null ? ctx.getCurrentItem() : ctx.getItem(item));
    } else if (this.tag.equals("enum")) {
      String attr = eval("attr", ctx);
      DataItem item = itemOf(attr, ctx);
      String name = attr.substring(attr.indexOf('.') + 1);
      DataItem outer = ctx.getCurrentItem();
      try {
        for (int n = 1; item.getAttribute(name + "#" + n) != null; n++) {
          DataItem pass = ctx.newItem();
          pass.setAttribute("_index", String.valueOf(n));
          pass.setAttribute("_value", item.getAttribute(name + "#" + n));
          ctx.setCurrentItem(pass);
          try {
            ctx.run(this.node);
          } catch (LoopContinueException ex) {
            // go on with the next value
          }
        }
      } finally {
        ctx.setCurrentItem(outer);
      }
    }
    // else and catch parts are run by the tag they are in
  }
}
