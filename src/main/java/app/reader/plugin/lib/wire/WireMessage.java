package app.reader.plugin.lib.wire;

import java.io.IOException;

/**
 * Base of the generated messages. Subclasses compute their size and write their present fields.
 */
public abstract class WireMessage implements MessageOrBuilder {

    public WireMessage() {
    }

    public WireMessage(MessageBuilder builder) {
    }

    public boolean isInitialized() {
        return true;
    }

    public abstract int getSerializedSize();

    public abstract void writeTo(WireOutput output) throws IOException;

    public final byte[] toByteArray() {
        WireOutput output = new WireOutput();
        try {
            writeTo(output);
        } catch (IOException e) {
            // Writing into memory does not fail.
            throw new RuntimeException(e);
        }
        return output.toByteArray();
    }
}
