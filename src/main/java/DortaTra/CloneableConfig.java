/*
 * Sets output size 256 and block size 136 before initializing; clone builds a new instance and
 * copies this one's state into it.
 */
package DortaTra;

public class CloneableConfig extends ConfigBase {

    public CloneableConfig(){

        outputSize = 256;
        blockSize = 136;
        try {
            initialize();
        } catch (Exception ex) { }
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        CloneableConfig config = new CloneableConfig();
        copyTo(config);
        return config;
    }
}
