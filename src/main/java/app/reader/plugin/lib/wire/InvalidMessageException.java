package app.reader.plugin.lib.wire;

import java.io.IOException;

/**
 * Thrown when the input is not a well-formed message.
 */
public class InvalidMessageException extends IOException {
    public InvalidMessageException(String message) {
        super(message);
    }
}
