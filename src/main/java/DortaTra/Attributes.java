package DortaTra;

import java.util.HashMap;
import java.util.Vector;

/**
 * The values of an item as the cache store reads and writes them: names with one or more values
 * ("name#i" picks one, 1-based), and the namespaces (prefix to URI) its names use. RssItem implements it.
 */
interface Attributes {
    String getValue(String name);

    void setValue(String name, String value);

    String getValueAt(String name, boolean allItems, int i);

    int countValues(String name);

    Vector<String> getAttributeNames(String prefix, boolean allItems);

    void clear(String name) throws ServiceException;

    void addNamespace(String prefix, String uri);

    HashMap<String, String> asMap();
}
