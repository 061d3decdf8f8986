package DortaTra;

import java.util.Enumeration;

public class ItemAttributeHandler implements TagHandler
{
    private ScriptExpression itemExpr;
    private ScriptExpression attrExpr;
    private ScriptExpression nsExpr;
    private TagInfo context;
    DataItem node = null;
    String name;

    public ItemAttributeHandler( TagInfo context )
        throws TagException
    {
        this.context = context;
       
        // Process the attributes of this tag and set their local variables.
        int attributeNum = 0;
        for( Enumeration keys = this.context.attributes.elements(); keys.hasMoreElements(); attributeNum++ )
        {
            TagAttribute attr = (TagAttribute)keys.nextElement();
            String name = attr.getName();
            String value = attr.getValue();
                       
            if ( name.equalsIgnoreCase("item")  )
            {
                 itemExpr = new ScriptExpression( value, this.context );
            }
            else if ( name.equalsIgnoreCase("attr")  )
            {
                 attrExpr = new ScriptExpression( value, this.context );
            }
            else if ( name.equalsIgnoreCase("ns")  )
            {
                 nsExpr = new ScriptExpression( value, this.context );
            }

            else
                throw new TagException( "rsb:unset", "Unknown attribute \"" + name + "\".", this.context );
        }
    }

    public void execute( ScriptContext ic )
        throws ServiceException
    {
        // Resolve the item, then remove either the attribute or the whole item.

        ic.reset();
        ic.setPosition( context.position );
        
        if (itemExpr != null )
           node = ic.getItem( itemExpr.evaluate( ic ) );
        else 
          node = ic.getCurrentItem();

        if (attrExpr != null )
        {
          name = attrExpr.evaluate( ic ); 

          // "item.attr" selects the attribute of another item
          int pos;
          if ( (pos = name.indexOf('.')) != - 1)
          {
             node = ic.getItem( name.substring(0,pos) );
             name = name.substring(pos+1);
          }
        
        }
          

        if (nsExpr != null && node != null )
        {
          NamespaceDecl ns = new NamespaceDecl( nsExpr.evaluate( ic ));
          if (ns == null)
             throw new TagException( "rsb:unset", "Invalid namespace declaration: " + nsExpr.evaluate( ic ), this.context );

          node.addNamespace(ns.prefix,ns.uri);
        }

        if (node == null)
          return;

        if (name != null)
          node.clearNamed(name);
        else
        if (itemExpr != null)
        {
           // if item start with _ it is system item, do not delete it.

           if (itemExpr.evaluate(ic).startsWith("_") )
              throw new TagException( "rsb:unset", "You cannot delete an item whose name start with _ :" + itemExpr.evaluate( ic ), this.context );

           ic.removeItem(itemExpr.evaluate( ic )); 
        }

    }



}
