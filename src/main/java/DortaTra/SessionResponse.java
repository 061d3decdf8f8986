package DortaTra;

import java.io.IOException;

/**
 * The HTTP response of a web session.
 */
public interface SessionResponse {
    int getStatus();

    void setStatus(int status);

    void sendError(int status, String message) throws IOException;
}
