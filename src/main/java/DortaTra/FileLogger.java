package DortaTra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class FileLogger {
    private static Hashtable loggers = new Hashtable();
    private String file;
    // the connection's Verbosity: lines of a higher level are not written
    int verbosity = 1;

    private FileLogger(String file) {
        this.file = file;
    }

    public static synchronized FileLogger getLogger(String file) {
        FileLogger logger = (FileLogger) loggers.get(file);
        if (logger == null) {
            logger = new FileLogger(file);
            loggers.put(file, logger);
        }
        return logger;
    }

    // appends the text, with the time and the verbosity level it was logged at, if the level is at most the verbosity
    public synchronized void log(int level, String text) throws IOException {
        if (level > verbosity)
            return;
        OutputStream out = new FileOutputStream(file, true);
        try {
            out.write(("[" + DateFormatter.now().format("yyyy-MM-dd'T'HH:mm:ss.SSS") + "] [" + level + "] " + text + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
