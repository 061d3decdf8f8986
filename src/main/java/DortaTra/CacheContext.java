package DortaTra;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The items a cache is read into or written from: the meta item, the namespace item, the current
 * item a row is read into, and the rows added (each a copy, so the current item can be cleared and reused).
 */
class CacheContext {

    public static class Info {
        public String mode;
        public String contentType;
    }

    public Info info = new Info();
    public Vector<RssItem> items = new Vector<RssItem>();
    public PrintWriter out = new PrintWriter(System.out, true);
    private RssItem meta = new RssItem();
    private RssItem namespace = new RssItem();
    private RssItem current = new RssItem();

    public Attributes getMeta() {
        return meta;
    }

    public Attributes getNamespace() {
        return namespace;
    }

    public Attributes newItem() {
        return current;
    }

    public void addItem(Attributes item) throws ServiceException {
        RssItem row = new RssItem();
        row.merge((RssItem)item);
        for (Iterator it = item.asMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> ns = (Map.Entry<String, String>)it.next();
            row.addNamespace(ns.getKey(), ns.getValue());
        }
        items.add(row);
    }

    // One "name: value" line for each value of the item.
    public void dump(Attributes item) throws ServiceException {
        Vector<String> names = item.getAttributeNames(null, false);
        for (int i = 0; i < names.size(); i++) {
            String name = names.elementAt(i);
            for (int j = 1; j <= item.countValues(name); j++) {
                out.println(name + ": " + item.getValueAt(name, false, j));
            }
        }
        if (out.checkError()) throw new ServiceException("rsb:cache", "Could not write the item.");
    }
}
