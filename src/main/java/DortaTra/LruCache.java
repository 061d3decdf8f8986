package DortaTra;

import java.util.Vector;

/**
 * Index 0 holds the most recently used entry. keys and values are parallel vectors kept in the
 * same order, and both are changed only under the lock on keys.
 */
public class LruCache<K, V>
{
    private int capacity; // maximum number of items in the cache
    private Vector<K> keys; 
    private Vector<V> values;
    
    public LruCache() {
    	this(20);
    }

    public LruCache(int capacity) 
    {
        this.capacity = capacity;
        this.keys = new Vector<K>(capacity); // the LRU
        this.values = new Vector<V>(capacity); // items stored in the cache   
    }
    
    public int getCapacity() {
		return capacity;
	}
    
	/**
	 * Shrinking the capacity drops the least recently used entries from the end.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
		// If decreasing the capacity, then get rid of the tail of the vectors.
		if(keys.size() > capacity) {
			synchronized (keys) {
				keys.setSize(capacity);
				values.setSize(capacity);
			}			
		}
	}
	
	public boolean containsKey(K key) { 
		boolean contains = false;
		synchronized (keys) {
			contains = keys.contains(key);
		}
		return contains;
	}
	
	
	/**
	 * A missing key throws instead of returning null. A hit moves the entry to the front.
	 */
	public V get(K key) throws ServiceException {
		V value = null;
		
		synchronized (keys) {
			int i = keys.indexOf(key);
			if (i < 0) {
				throw new ServiceException("LRUCache", "Invalid key.");  
			}
			// Set the value.
			value = values.get(i);
			// Remove both the key and value
			keys.remove(i);
			values.remove(i);					
			// Push the key and value to the front of the lists
			keys.insertElementAt(key, 0);
			values.insertElementAt(value, 0);
		}
		
		return value;
	}
	
	/**
	 * An existing key is replaced and moved to the front without eviction. A new key added at full
	 * capacity evicts the last entry.
	 */
	public void put(K key, V value) {
		
		synchronized (keys) {
			
			int i = keys.indexOf(key); // Current position of key
			if(i >= 0) {
				// If the key is found, then remove it
				keys.remove(i); 
				values.remove(i);
			} else if (keys.size() == capacity){
				// reached maximum capacity so must bump the last LRU entry
				keys.remove(keys.size()-1);
				values.remove(values.size()-1);
			} 
			
			// Push the key and value to front of the lists
			keys.insertElementAt(key, 0);
			values.insertElementAt(value, 0);
		}
	}

}
