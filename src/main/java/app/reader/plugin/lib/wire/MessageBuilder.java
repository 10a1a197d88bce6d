package app.reader.plugin.lib.wire;

/**
 * Base of the generated builders.
 */
public abstract class MessageBuilder<M extends WireMessage, B extends MessageBuilder<M, B>> implements MessageOrBuilder {

    public abstract M build();

    @Override
    public abstract Object clone();
}
