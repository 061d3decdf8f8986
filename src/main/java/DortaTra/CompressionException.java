package DortaTra;

import java.io.IOException;

@SuppressWarnings("serial")
public class CompressionException extends IOException {
}
