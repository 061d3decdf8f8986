package DortaTra;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

public class HashMapUtil {

    public static Enumeration keys(Map map) {
        return Collections.enumeration(map.keySet());
    }
}
