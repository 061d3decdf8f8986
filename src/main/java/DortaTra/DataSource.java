/*
 * Combines DataAccess and ResourceBase into one interface without adding methods.
 */
package DortaTra;

public interface DataSource extends DataAccess, ResourceBase {

}
