package DortaTra;

import java.util.Iterator;

/**
 * The values of an iterator, one at a time.
 */
class IteratorValueSource implements ValueSource {
	private Iterator iterator;

	IteratorValueSource(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasValue() {
		return iterator.hasNext();
	}

	public Object getValue() {
		return iterator.next();
	}
}
