package DortaTra;

import java.util.Vector;

/**
 * This class is an element open in an XML writer, with the namespaces it declares.
 */

class XmlElementNode
{
	String prefix;
	String localName;
	Vector namespaces = new Vector();
	boolean hasContent = false;

	XmlElementNode( String prefix, String localName, String namespaceUri )
	{
		this.prefix = prefix != null ? prefix : "";
		this.localName = localName;
	}

	DavNamespace addNamespace( String prefix, String uri )
	{
		DavNamespace namespace = new DavNamespace( uri, prefix );

		namespaces.add( namespace );

		return namespace;
	}

	DavNamespace getNamespace( String prefix )
	{
		for ( int i = 0; i < namespaces.size(); i++ )
		{
			DavNamespace namespace = (DavNamespace)namespaces.elementAt( i );

			if ( namespace.getPrefix().equals( prefix ) )
				return namespace;
		}

		return null;
	}

	String getQualifiedName()
	{
		return prefix.length() > 0 ? prefix + ":" + localName : localName;
	}
}
