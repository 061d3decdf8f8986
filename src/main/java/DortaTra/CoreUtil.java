package DortaTra;

import java.io.File;

public class CoreUtil {

    public static String combinePath(String basePath, String path) {
        if (basePath == null || basePath.length() == 0 || new File(path).isAbsolute()) {
            return path;
        }
        return new File(basePath, path).getPath();
    }
}
