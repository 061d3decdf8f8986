/*
 * Callback interface for plain reports and detailed reports, each carrying an integer id.
 */
package DortaTra;

public interface ResultListener {
    
  void report(
    int id, 
    String message);
  
  void reportDetailed(
    int context, 
    String source, 
    int id, 
    String message, 
    boolean canIgnore);
  
}
