package app.reader.menu.proto;

import app.reader.plugin.lib.wire.MessageOrBuilder;

/**
 * Protocol menu item model.
 *
 * Field numbers: 1 name, 2 url, 3 icon, 4 kind, 5 version, 6 order.
 */
public interface MenuItemOrBuilder extends MessageOrBuilder {
}
