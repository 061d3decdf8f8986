/*
 * Implements a tag that deletes either one attribute of a script item or an entire item. The
 * constructor turns the item, attr and ns tag attributes into expressions and rejects any other;
 * execute evaluates them against the context, picks the target item, optionally adds a namespace
 * to it, then clears the named attribute or removes the item.
 */
package DortaTra;

import java.util.Enumeration;

public class ItemAttributeHandler implements TagHandler
{
    private ScriptExpression itemExpr;
    private ScriptExpression attrExpr;
    private ScriptExpression nsExpr;
    private TagInfo tag;
    DataItem node = null;
    String name;

    public ItemAttributeHandler( TagInfo tag )
        throws TagException
    {
        this.tag = tag;
       
        // Process the attributes of this tag and set their local variables.
        int attributeNum = 0;
        // Attribute names match case-insensitively; an unknown one throws TagException at
        // construction, before execute is ever reached.
        for( Enumeration keys = this.tag.attributes.elements(); keys.hasMoreElements(); attributeNum++ )
        {
            TagAttribute attr = (TagAttribute)keys.nextElement();
            String name = attr.getName();
            String value = attr.getValue();
                       
            if ( name.equalsIgnoreCase("item")  )
            {
                 itemExpr = new ScriptExpression( value, this.tag );
            }
            else if ( name.equalsIgnoreCase("attr")  )
            {
                 attrExpr = new ScriptExpression( value, this.tag );
            }
            else if ( name.equalsIgnoreCase("ns")  )
            {
                 nsExpr = new ScriptExpression( value, this.tag );
            }

            else
                throw new TagException( "rsb:unset", "Unknown attribute \"" + name + "\".", this.tag );
        }
    }

    public void execute( ScriptContext context )
        throws ServiceException
    {
        // Resolve the item, then remove either the attribute or the whole item.

        context.reset();
        context.setPosition( tag.position );
        
        // Without an item attribute, the context's current item is the target.
        if (itemExpr != null )
           node = context.getItem( itemExpr.evaluate( context ) );
        else 
          node = context.getCurrentItem();

        if (attrExpr != null )
        {
          name = attrExpr.evaluate( context ); 

          // "item.attr" selects the attribute of another item
          int pos;
          // The part before the first dot names the item and the rest names the attribute:
          // "order.total" targets attribute "total" of item "order".
          if ( (pos = name.indexOf('.')) != - 1)
          {
             node = context.getItem( name.substring(0,pos) );
             name = name.substring(pos+1);
          }
        
        }
          

        if (nsExpr != null && node != null )
        {
          NamespaceDecl ns = new NamespaceDecl( nsExpr.evaluate( context ));
          if (ns == null)
             throw new TagException( "rsb:unset", "Invalid namespace declaration: " + nsExpr.evaluate( context ), this.tag );

          node.addNamespace(ns.prefix,ns.uri);
        }

        // If no item resolved, nothing is cleared or removed.
        if (node == null)
          return;

        // An attribute name takes precedence; the item itself is removed only when no attribute
        // name is set and an item expression was given.
        if (name != null)
          node.clearNamed(name);
        else
        if (itemExpr != null)
        {
           // if item start with _ it is system item, do not delete it.

           if (itemExpr.evaluate(context).startsWith("_") )
              throw new TagException( "rsb:unset", "You cannot delete an item whose name start with _ :" + itemExpr.evaluate( context ), this.tag );

           context.removeItem(itemExpr.evaluate( context )); 
        }

    }



}
