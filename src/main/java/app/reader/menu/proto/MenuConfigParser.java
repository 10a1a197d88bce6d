/*
 * Wire parser for MenuConfig that delegates all decoding to the MenuConfig constructor which reads
 * from a WireInput.
 */
package app.reader.menu.proto;

import app.reader.plugin.lib.wire.BaseParser;
import app.reader.plugin.lib.wire.ExtensionLookup;
import app.reader.plugin.lib.wire.WireInput;

public class MenuConfigParser extends BaseParser {
    public MenuConfigParser() {
    }

    @Override
    public Object parsePartialFrom(WireInput input, ExtensionLookup extensionRegistry) {
        return new MenuConfig(input, extensionRegistry, null);
    }
}
