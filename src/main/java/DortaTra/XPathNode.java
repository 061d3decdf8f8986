package DortaTra;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is an element selected from an XmlDocument.
 */

public class XPathNode
{
	private Element element;

	public XPathNode( Element element )
	{
		this.element = element;
	}

	public int childCount()
	{
		int count = 0;

		for ( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if ( child instanceof Element )
				count++;
		}

		return count;
	}

	public String getText()
	{
		return element.getTextContent();
	}
}
