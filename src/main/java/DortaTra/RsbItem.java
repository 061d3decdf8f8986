/*
 * Stores named values as slots in a vector, with a map from each name to its slot index. When the
 * item is case-insensitive, names are lowercased. A lookup that misses and has no colon is retried
 * as 'prefix:name' for each registered prefix. A slot holds a single value, a null, or a Vector
 * once addValue puts a second value under the same name; nullIndexes marks explicit nulls so that
 * a later add keeps them. Slot indexes above MAX_INDEX are rejected by setValueAt and silently
 * ignored by putValueAt.
 */
package DortaTra;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * A data item holding named values. 
 *
 */
public class RsbItem 
{

    /**
     * The largest slot index accepted, which allows 4097 slots, from 0 to 4096.
     */
    private final static int MAX_INDEX = 4096;
    
	// maps names to indexes
	private HashMap indexMap = new HashMap();
	
	// vector of the actual data values
	private Vector values = new Vector();
	
	// prefixes for this item
	private Vector prefixes = new Vector();		
    
    // whether the names in this item are case sensitive
    private boolean caseSensitive = false;
    
    /**
     * Slots whose value is an explicit null stored by addValue; a second addValue to such a slot
     * turns the null into the first element of a Vector instead of overwriting it.
     */
    Vector<Integer> nullIndexes = new Vector<Integer>();
	
	
    /**
     * Returns a new item that is a content copy 
     */
	public static RsbItem copy(RsbItem src) throws ServiceException
	{
	    if (src == null)
	        return null;
	    
	    RsbItem dst = new RsbItem(src.isCaseSensitive());
	    
	    HashMap map = dst.getIndexMap();
	    
        // The map is filled entry by entry, so the copy does not share its map with the source.
        for (Enumeration e = HashMapUtil.keys(src.indexMap); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            map.put(name, (Integer) src.indexMap.get(name)); 
        }
        
        Vector vec = dst.getValues(); 
        
        vec.setSize(src.values.size());
        // Vector slots are copied one level deep, so adding to a multi-valued slot in the copy
        // leaves the source untouched; other values are shared.
        for (int i = 0; i < src.values.size(); i++)
            vec.setElementAt(src.values.elementAt(i) instanceof Vector ? new Vector((Vector) src.values.elementAt(i)) : src.values.elementAt(i), i); 
        // Prefixes and null markers are copied as well, so lookups and later addValue calls behave
        // the same as in the source.
        dst.setPrefixes(new Vector(src.prefixes));
        dst.nullIndexes.addAll(src.nullIndexes);
	    
        return dst;
	}
	
	
    /**
     * Adds/replaces the items from the source item to this  
     */
    public void merge(RsbItem src) throws ServiceException
    {
        if (src == null)
            return;
        
        for (Enumeration e = HashMapUtil.keys(src.indexMap); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            Integer n = (Integer) src.indexMap.get(name);
            // Each source slot, a whole Vector included, replaces the same-named slot here through
            // setObject, which lowercases the name if this item is case-insensitive. A Vector is
            // stored as the same object, so later adds to it show in both items.
            setObject(name, src.values.elementAt(n.intValue()));
        }
    }    
       
	
	/**
	 * Constructs a case sensitive or insensitive item
	 * @param caseSensitive
	 */
	public RsbItem(boolean caseSensitive)
	{
	    this.caseSensitive = caseSensitive;
	}

    /**
     * Returns whether the names are case sensitive
     * @return true if case sensitive
     */
    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }
    
    
    /**
     * Sets whether the item is case sensitive. 
     * Only settable if the item doesn't have any attributes already 
     * @param caseSensitive the new case sensitive setting
     * @throws ServiceException throws exception if items already has values
     */
    public void setCaseSensitive(boolean caseSensitive) throws ServiceException
    {
        // Only the switch to case-insensitive is blocked once names exist, because existing
        // mixed-case keys could no longer be found by lowercased lookups; switching to
        // case-sensitive is always allowed.
        if (!caseSensitive && indexMap.size() > 0)
            throw new ServiceException("RSBItem", "An item that already has attributes cannot be changed from case-sensitive to case-insensitive."); 
        
        this.caseSensitive = caseSensitive;
    }
    
	/**
	 * Returns the live map; copy depends on this to fill the new item's map directly.
	 */
	public HashMap getIndexMap() {
		return indexMap;
	}
	
	public void setIndexMap(HashMap indexMap) {
		this.indexMap = indexMap;
	}
	
	/**
	 * Looks the name up exactly as given; unlike findIndex, it does no lowercasing and no prefix
	 * fallback.
	 */
	public int indexOfName(String name)
	{
		if (indexMap.containsKey(name))
			return (Integer) indexMap.get(name);
		return -1;
	}
		
	public Vector getValues() {
		return values;
	}

	/**
	 * Works like putValueAt, but an out-of-range index throws a ServiceException instead of being
	 * ignored.
	 */
	public void setValueAt(String value, int index) throws ServiceException
	{
	    if (index < 0 || index > MAX_INDEX)
            throw new ServiceException("rsb:item", "Invalid index " + index);
	    
		putValueAt(value, index);
	}
	
	public void putValueAt(Object value, int index)
	{
		if (index < 0 || index > MAX_INDEX)
	          return;
		
		// Pads the vector with null slots so that any index up to MAX_INDEX can be written; for
		// example, writing index 5 into a 2-slot vector leaves slots 2 to 4 null.
		if (values.size() < index + 1)
			values.setSize(index + 1);
		
		values.setElementAt(value, index);
	}

	public Object getValue(String name)
	{		
		// findIndex returns -1 for an unknown name, and getValueAt turns that into null.
		return getValueAt(findIndex(name));
	}
		
	public Object getValueAt(int index)
	{
		if (index < 0 || index + 1 > values.size())
		{
			return null;
		}
		
		return values.get(index);
	}
	
	/**
	 * Reads one value from a slot. A String slot gives its string only for valueIndex 0, and a
	 * Vector slot gives its element at valueIndex if there is one. Anything else gives null. For
	 * example, a slot holding [a, b] with valueIndex 1 gives b, while a String slot with
	 * valueIndex 1 gives null.
	 */
	public String getString(int index, int valueIndex) {
		
		String result = null;
		
		if (index < 0 || index + 1 > values.size()) {
			return null;
		}
		
		Object source = values.get(index);
		
		
		if (source instanceof String && valueIndex == 0)
			result = (String) source;
		else {
			// is a vector?
			if (source instanceof Vector && ((Vector)source).size() > valueIndex)
				result = (String) ((Vector)source).get(valueIndex);
		}
		
		return result;
	}

	
	/**
	 * A single String is wrapped in a new one-element Vector, and a Vector slot is returned
	 * itself, not a copy. A missing name or a null slot gives null.
	 */
	public Vector getValueList(String name)
	{
	    Vector r = null;
		Object v = getValueAt(findIndex(name));
		if (v instanceof String) {
			r = new Vector();
			r.add(v);
		}
		else if (v instanceof Vector)
			r = (Vector) v;
		
		return r;
	}
			
	public void setValues(Vector values) {
		this.values = values;
	}

	public Vector getPrefixes() {
		return prefixes;
	}
	
	public void setPrefixes(Vector prefixes) {
		this.prefixes = prefixes;
	}
	
	
	/**
	 * Adds to names every stored name whose prefix and base name both match spec, unless spec is
	 * excluded. A name is split at its first colon, but a colon that comes after an '@' is not a
	 * split point. For example, 'ns:title' splits into 'ns' and 'title', while 'a@b:c' has an
	 * empty prefix and the whole name as base.
	 */
	public void collectMatches(ServiceSpec spec, HashMap names, boolean nullsOnly)
	{
		for (Enumeration e = HashMapUtil.keys(indexMap); e.hasMoreElements();) {
			
			String name = (String) e.nextElement();
			
			// a colon that follows an '@' does not separate a prefix
			int index = name.indexOf(':');
			if (index != -1 ) {
				int atIndex = name.indexOf('@');
				if (atIndex >= 0 && index > atIndex)
					index = -1;
			}
            
            String prefix = "";
            String baseName = "";
            
            
            if (index != -1) {
                prefix = name.substring(0, index);
                baseName = name.substring(index + 1);
            }
            else
                baseName = name;
        
            boolean prefixMatch = false;
            boolean nameMatch = false;
            
            // When spec has a prefix, it is matched as a wildcard against the name's prefix.
            // Without one, only unprefixed names match, unless compatibility flag 5 is set and
            // spec.name is '*'.
            if (spec.prefix != null) {
                if (Wildcard.matches(prefix, spec.prefix))
                    prefixMatch = true;
            }
            else {
                
                if (prefix.equals(""))
                    prefixMatch = true;
                
                if (CompatibilityFlags.isSet(5) && "*".equals(spec.name))
                    prefixMatch = true;
            }
            

            // A null spec.name matches nothing; otherwise the base name is compared either by
            // wildcard or by exact, case-sensitive equality.
            if (spec.name != null) {
                if (spec.wildcard) {
                    if (Wildcard.matches(baseName, spec.name))
                        nameMatch = true;
                }
                else {
                    if (spec.name.equals(baseName))
                        nameMatch = true;
                }
            }		
            
			if (prefixMatch && nameMatch && !spec.excluded) {
				// names serves as a set; only its keys are used.
				names.put(name, ""); // add the match
			}						
		}
	}		
	
	/**
	 * Resolves a name to its slot. The name is lowercased when the item is case-insensitive and
	 * tried as is. If that misses and the name has no colon, 'prefix:name' is tried for each
	 * prefix in order, and the first hit wins. For example, with prefixes [rss, xs], 'title' finds
	 * 'rss:title' before 'xs:title'. Returns -1 when nothing matches.
	 */
	public int findIndex(String name)
	{
		if (!caseSensitive) name = name.toLowerCase();
		Object index = indexMap.get(name);
		
		if (index == null && name.indexOf(':') == -1) {
			// try prefixes
			for (int i = 0; i < prefixes.size(); i++) {
				String prefix = (String) prefixes.elementAt(i);
				index = indexMap.get(prefix + ":" + name);
				if (index != null) {
					break;
				}

			}
		}
		
		return (index == null) ? -1 : ((Integer) index).intValue();
	}
	
	public boolean putValue(String name, String value, boolean overwrite) throws ServiceException
	{
		// Always stores the value through setValue and returns true, whatever overwrite is.
		setValue(name, value);
		return true;
	}

	/**
	 * Appends a value under a name. An unknown name gets a new slot at the end. For a known name,
	 * the slot becomes a Vector with the second value and grows from then on.
	 */
	public void addValue(String name, String value) throws ServiceException
	{
		if (!caseSensitive) name = name.toLowerCase();
		int index = findIndex(name);
		
		if (index == -1)
		{
			// add a new item
			int newIndex = values.size();
			indexMap.put(name, newIndex);
			putValueAt(value, newIndex);
            if (value == null)
                nullIndexes.add(newIndex); 
		}
		else 
		{
			Object val = null;
			
			if (this.values.size() > index)
				val = this.values.get(index);
			
			// A null slot is either an explicit null recorded in nullIndexes or a null from some
			// other source, such as setObject with null.
			if (val == null) {
			    
                int posInIndexes = nullIndexes.indexOf(index); 
			    // A recorded null becomes the pair [null, value] and loses its marker; for
			    // example, addValue('x', null) followed by addValue('x', 'a') leaves [null, a].
			    if (posInIndexes >= 0) {
                    Vector<String> vec = new Vector<String>();
                    vec.add(null);
                    vec.add(value);
                    
                    putValueAt(vec, index);
                    
                    nullIndexes.remove(posInIndexes); 
			    }
			    else {

			        // An unrecorded null is overwritten, and the slot becomes recorded if the new
			        // value is itself null.
			        putValueAt(value, index);
                    if (value == null)
                        nullIndexes.add(index); 
			
			    }
			}
			else if (val instanceof String)
			{
				// we need a vector to store these values
				Vector vec = new Vector();
				vec.add(val);
				vec.add(value);
				putValueAt(vec, index);
			}
			else if (val instanceof Vector)
			{
				((Vector) val).add(value);
			}
		}
	}	
	
	
	public void setValue(String name, String value)
	{		
		setObject(name, value);
	}	
	

	/**
	 * Replaces the whole slot, even a Vector, without updating nullIndexes, and a new name gets
	 * the index equal to the current vector size. Because findIndex falls back to prefixes,
	 * setting an unprefixed name can overwrite a prefixed slot such as 'rss:title'.
	 */
	public void setObject(String name, Object value)
	{		
		if (!caseSensitive) name = name.toLowerCase();
		int index = findIndex(name);
		
		if (index == -1)
		{
			index = values.size();
			indexMap.put(name, index);
		}
		
		putValueAt(value, index);
	}	
	
	
	public void removeValues(Vector names) throws ServiceException
	{
		// A null list clears everything. Otherwise each name that is found is unmapped and its
		// slot set to null without being removed, so the indexes of other names stay valid.
		if (names == null)
		{
			values = new Vector();
			indexMap.clear();
			nullIndexes.clear();
		}
		else
		{
			for (int i = 0; i < names.size(); i++)
			{
				String name = (String) names.elementAt(i);
				if (!caseSensitive) name = name.toLowerCase();
				int index = findIndex(name);
				
				if (index != -1)
				{
					indexMap.remove(name);
					if (values.size() > index)
						values.setElementAt(null, index);
				}
			}		
		}
	}
	
	/**
	 * Lists every slot as an '[i]=value' line ending in CRLF, null slots included; names are not
	 * shown.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
		    Object value = values.elementAt(i);
			sb.append("[").append(i).append("]").append("=");
            sb.append(value);
			sb.append("\r\n");
		}
		return sb.toString();
	}
	
}
