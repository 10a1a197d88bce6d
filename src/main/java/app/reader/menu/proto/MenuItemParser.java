/*
 * Wire parser for MenuItem that hands all decoding to the MenuItem constructor which reads from a
 * WireInput.
 */
package app.reader.menu.proto;

import app.reader.plugin.lib.wire.BaseParser;
import app.reader.plugin.lib.wire.ExtensionLookup;
import app.reader.plugin.lib.wire.WireInput;

public class MenuItemParser extends BaseParser {
    public MenuItemParser() {
    }

    @Override
    public Object parsePartialFrom(WireInput input, ExtensionLookup extensionRegistry) {
        return new MenuItem(input, extensionRegistry, null);
    }
}
