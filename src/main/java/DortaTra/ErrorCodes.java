/*
 * Holds four numeric code constants for use within the package.
 */
package DortaTra;

public class ErrorCodes {

    static final int CODE_2800 = 2800;
    static final int CODE_2801 =2801;
    static final int CODE_2802 =2802;
    static final int CODE_2803 =2803;
    
}
