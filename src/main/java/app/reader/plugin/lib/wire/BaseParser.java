package app.reader.plugin.lib.wire;

/**
 * Parser base: parseFrom reads a whole byte array and rejects an uninitialized result.
 */
public abstract class BaseParser<M extends WireMessage> implements MessageParser<M> {

    @Override
    public M parseFrom(byte[] data) throws InvalidMessageException {
        WireInput input = WireInput.newInstance(data);
        M message = parsePartialFrom(input, null);
        if (!message.isInitialized()) {
            throw new InvalidMessageException("Message missing required fields");
        }
        return message;
    }
}
