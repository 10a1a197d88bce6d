package app.reader.plugin.lib.wire;

/**
 * Common type of a message and its builder.
 */
public interface MessageOrBuilder {
}
