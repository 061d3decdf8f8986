/*
 * Renders a value as HTML italics by escaping it and wrapping it in i tags; describe returns the
 * markup documenting the call.
 */
package DortaTra;

/**
 * Converts a string to italic
 */
public class HtmlItalicFormatter extends AbstractFunction implements Function {

	/**
	 * @return Describes operation arguments in XML
	 */
	public String describe() {
		StringBuffer desc = new StringBuffer("<rsb:info ");

		desc.append("title='[rss:attr | ");
		desc.append(PlatformSupport.functionName(this));
		desc.append("()]' ");
		desc.append("desc='Renders the text represented by the attribute value in italics.'>");

		//namespace
		desc.append( "<ns prefix=HTML             name=http://www.rssbus.com/formatters/html />");

		desc.append("<output desc='The text rendered in italic typeface.' />");
		desc.append("</rsb:info>");

		return desc.toString();
	}

	/**
	 * Performs the operation
	 */
	@Override
	public String format(String value, String[] args)
			throws ServiceException 
	{
		StringBuilder htmlMsg = new StringBuilder();

		htmlMsg.append( "<i>");
		// Escaping keeps markup in the value inside the tag, so a<b becomes <i>a&lt;b</i>; a null
		// value makes htmlEncode return null, which StringBuilder appends as the text null.
		htmlMsg.append( htmlEncode(value));
		htmlMsg.append( "</i>");

		return htmlMsg.toString();
	}

	private static String htmlEncode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// Each source character is examined once, so the ampersand written for one entity is never
		// escaped a second time.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
