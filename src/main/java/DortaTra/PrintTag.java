/*
 * Handles a print tag. The constructor takes the tag text and attributes. execute renders that
 * text and writes it as bytes to the context's output stream, and also to its copy stream when
 * printtofeed is on. Rendering either returns the text as written (literal) or evaluates it as a
 * ScriptExpression that is built once and cached.
 */
package DortaTra;

import java.io.OutputStream;
import java.util.Enumeration;

/**
 * This class handles the [rsb:print /] tag.
 */
public class PrintTag implements TagHandler {

  private StringBuffer buffer;
  private ScriptExpression template;
  boolean literal;
  boolean printToFeed;
  private TagInfo tagInfo;

  public PrintTag(TagInfo tagInfo) throws TagException {
    this.literal = false;
    this.printToFeed = false;
    this.buffer = new StringBuffer();
    this.tagInfo = tagInfo;

    this.buffer.append(this.tagInfo.text);
    int i = 0;

    // Only printtofeed and literal are accepted, and either turns on only for the value true in
    // any letter case; any other attribute name throws TagException.
    Enumeration attrs = this.tagInfo.attributes.elements();
    while (attrs.hasMoreElements()) {
      TagAttribute a = (TagAttribute) attrs.nextElement();
      String name = a.getName();
      String val = a.getValue();

      if (name.equalsIgnoreCase("printtofeed") && val.toLowerCase().equals("true")) { 
        this.printToFeed = true;
      } else if (name.equalsIgnoreCase("literal") && val.toLowerCase().equals("true")) { 
        this.literal = true;
      } else if (name.equalsIgnoreCase("printtofeed") || name.equalsIgnoreCase("literal")) {
        // any other value keeps the default, false
      } else {
        throw new TagException("rsb:print", "Unknown attribute \""
            + name + "\".", this.tagInfo);
      }
      i++;
    }
  }

  void append(String text) throws ServiceException {
    this.buffer.append(text);
  }

  public void execute(ScriptContext context) throws ServiceException {

    context.reset();
    context.setPosition(this.tagInfo.position);

    byte[] data;
    try {
      // Output always uses the Defaults.ENCODED form, and any failure, including a
      // ServiceException from rendering, is rethrown as a TagException carrying this tag.
      data = renderBytes(context, Defaults.ENCODED);

      OutputStream stm = context.getOutputStream();

      if (stm != null) {
        stm.write(data);
      }

      if (this.printToFeed && context.copyStream != null) {
        context.copyStream.write(data);
      }

    } catch (Exception ex) {
      throw new TagException("rsb:print", ProcessException.messageOf(ex), this.tagInfo);
    }
  }

  byte[] renderBytes(ScriptContext context, boolean encoded)
      throws ServiceException {

    byte[] val = null;

    if (encoded) {
      val = TextCodec.toBytesRaw(render(context));
    } else {
      val = TextCodec.toBytesWide(render(context));
    }

    return val;
  }

  public String getText() {
    return this.buffer.toString();
  }

  String render(ScriptContext context) throws ServiceException {
    String val = "";

    if (this.literal) {
      val = this.buffer.toString();
    } else {
      // The expression is compiled from the buffer on first use only, so in non-literal mode text
      // appended after the first render is not seen.
      if (this.template == null) {
        this.template = new ScriptExpression(this.buffer.toString(), 
            this.tagInfo, false);
      }
      val = this.template.evaluate(context);
    }
    return val;
  }
}
