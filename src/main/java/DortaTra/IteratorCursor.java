/*
 * Adapts an Iterator to the Cursor interface: advance steps forward and caches the element for
 * getCurrent.
 */
package DortaTra;

import java.util.Iterator;

class IteratorCursor implements Cursor {

	private Iterator iterator = null;

	private Object current = null;

	IteratorCursor(Iterator i) {
		iterator = i;
	}

	/**
	 * Before the first successful advance, getCurrent is null; after advance returns false, it
	 * still holds the last element.
	 */
	public boolean advance() {
		if(!iterator.hasNext()) {
			return false;
		}
		current = iterator.next();
		return true;
	}

	public Object getCurrent() {
		return current;
	}
}
