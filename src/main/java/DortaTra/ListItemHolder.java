package DortaTra;

/**
 * Holds a list entry together with its location, value and listener.
 */
public class ListItemHolder extends QueueObject {

  /** the entry this queue object represents */
  ListEntry entry = null;
 
  String name = "";
  
  String location = "";
  
  int size = 0;
  
  String value = "";
  
  String kind = "";
  
  int priority = 0;
  
  String statusText = "Available.";
  
  /** optional listener to notify when the value changes */
  ItemListener listener = null;
  
  /**
   * A null listener is allowed, and setValue then notifies nobody.
   */
  public ListItemHolder(ItemListener listener)
  {
	this.value = "";
	this.entry = null;
	this.location = "";
	this.name = "";
	this.size = 0;
    this.listener = listener;
  }
  
  public ListItemHolder()
  {
    this(null);
  }

  //holders are equal when they wrap the same entry
  @Override
  public boolean equals(Object obj){
    boolean result = false;

    if(obj instanceof ListItemHolder){
      // equals reads entry without a null check, so entry must be set before holders are compared.
      // A bare ListEntry can also be compared against it.
      result = (entry.equals( ((ListItemHolder) obj).entry));
    }else if(obj instanceof ListEntry){
       result = entry.equals(obj);
    }

    return result;
  }
  @Override
  public int hashCode (){
	  // This hashes the same entry that equals compares, so equal holders get equal hashes. A null
	  // entry hashes to 0.
	  return java.util.Objects.hashCode(entry);
  }

  // accessors
  public String getValue() { return value; }
  /**
   * The name comes from the entry, while getTitle returns this holder's own name field.
   */
  public String getName() { return entry.name; }
  public String getLocation() { return location; }
  public String getTitle() { return name; }
  public int getCount() { return size; }
  
  // mutators
  public void setValue(String value) 
  { 
    this.value = value;
    if(listener != null)
    {
      // The listener runs after the new value is stored, so it reads the updated value.
      listener.onChanged(this);
    }
  }
  public void setLocation(String location) { this.location = location; }
  
  @Override
  public Object clone() throws CloneNotSupportedException{
    return super.clone();
  }
}
