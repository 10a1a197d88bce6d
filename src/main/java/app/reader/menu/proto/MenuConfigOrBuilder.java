package app.reader.menu.proto;

import app.reader.plugin.lib.wire.MessageOrBuilder;

/**
 * Protocol menu model.
 *
 * Field numbers: 1 title, 2 subtitle, 3 source, 4 visible, 5 items (repeated MenuItem).
 */
public interface MenuConfigOrBuilder extends MessageOrBuilder {
}
