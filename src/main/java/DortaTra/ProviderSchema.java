package DortaTra;

public class ProviderSchema {

    // the ns element of an operation's rsb:info
    public static String opsNamespace(String prefix) {
        return "<ns prefix='" + prefix + "' name='http://www.vendor.example/ns?ops/v2/'/>";
    }
}
