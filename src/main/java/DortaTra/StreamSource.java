/*
 * Combines StreamAccess and ResourceBase into one interface without adding methods.
 */
package DortaTra;

public interface StreamSource extends StreamAccess, ResourceBase {

}
