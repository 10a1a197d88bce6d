package app.reader.plugin.lib.wire;

public interface MessageParser<M> {
    /**
     * Reads fields until the end of the input; required fields are not checked.
     */
    M parsePartialFrom(WireInput input, ExtensionLookup extensionRegistry) throws InvalidMessageException;

    M parseFrom(byte[] data) throws InvalidMessageException;
}
