package app.reader.menu.proto;

import app.reader.plugin.lib.wire.ByteData;
import app.reader.plugin.lib.wire.ExtensionLookup;
import app.reader.plugin.lib.wire.InvalidMessageException;
import app.reader.plugin.lib.wire.MessageParser;
import app.reader.plugin.lib.wire.WireInput;
import app.reader.plugin.lib.wire.WireMessage;
import app.reader.plugin.lib.wire.WireOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wire message for a menu: title and subtitle (String or ByteData, like MenuItem's strings),
 * source, visible and the repeated items. Presence bits are 1 title, 2 subtitle, 4 source and
 * 8 visible.
 */
public final class MenuConfig extends WireMessage implements MenuConfigOrBuilder {
    public static final MenuConfig DEFAULT_INSTANCE = new MenuConfig(true);

    public static MessageParser<MenuConfig> PARSER = new MenuConfigParser();

    public int bitField0;
    public Object title;
    public Object subtitle;
    public MenuKind source;
    public boolean visible;
    public List<MenuItem> items;
    public int memoizedSerializedSize = -1;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public static MenuConfigBuilder newBuilder() {
        return MenuConfigBuilder.create();
    }

    public MenuConfig(MenuConfigBuilder builder, ConstructorMarker marker) {
        super(builder);
    }

    private MenuConfig(boolean noInit) {
    }

    private void initFields() {
        title = "";
        subtitle = "";
        source = MenuKind.ORGANIZED_REMOTE;
        visible = false;
        items = Collections.emptyList();
    }

    // Same loop as MenuItem's parsing constructor; the items list is frozen at the end.
    public MenuConfig(WireInput input, ExtensionLookup extensionRegistry, ConstructorMarker marker) {
        initFields();
        List<MenuItem> parsedItems = null;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        bitField0 |= 1;
                        title = input.readBytes();
                        break;
                    case 18:
                        bitField0 |= 2;
                        subtitle = input.readBytes();
                        break;
                    case 24: {
                        MenuKind value = MenuKind.forNumber(input.readVarint());
                        if (value != null) {
                            bitField0 |= 4;
                            source = value;
                        }
                        break;
                    }
                    case 32:
                        bitField0 |= 8;
                        visible = input.readBool();
                        break;
                    case 42:
                        if (parsedItems == null) {
                            parsedItems = new ArrayList<>();
                        }
                        parsedItems.add(input.readMessage(MenuItem.PARSER, extensionRegistry));
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidMessageException e) {
            throw rethrowUnchecked(e);
        } finally {
            if (parsedItems != null) {
                items = Collections.unmodifiableList(parsedItems);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static Object getTitle(MenuConfig instance) {
        return instance.title;
    }

    public static Object setTitle(MenuConfig instance, Object value) {
        instance.title = value;
        return value;
    }

    public static Object getSubtitle(MenuConfig instance) {
        return instance.subtitle;
    }

    public static Object setSubtitle(MenuConfig instance, Object value) {
        instance.subtitle = value;
        return value;
    }

    public static MenuKind setSource(MenuConfig instance, MenuKind value) {
        instance.source = value;
        return value;
    }

    public static boolean setVisible(MenuConfig instance, boolean value) {
        instance.visible = value;
        return value;
    }

    public static List<MenuItem> getItems(MenuConfig instance) {
        return instance.items;
    }

    public static List<MenuItem> setItems(MenuConfig instance, List<MenuItem> value) {
        instance.items = value;
        return value;
    }

    public static int setBitField(MenuConfig instance, int value) {
        instance.bitField0 = value;
        return value;
    }

    public boolean hasTitle() {
        return (bitField0 & 1) == 1;
    }

    public String getTitle() {
        return decode(title);
    }

    public boolean hasSubtitle() {
        return (bitField0 & 2) == 2;
    }

    public String getSubtitle() {
        return decode(subtitle);
    }

    public boolean hasSource() {
        return (bitField0 & 4) == 4;
    }

    public boolean hasVisible() {
        return (bitField0 & 8) == 8;
    }

    public boolean getVisible() {
        return visible;
    }

    private static String decode(Object value) {
        return value instanceof String ? (String) value : ((ByteData) value).toUtf8();
    }

    private static ByteData encode(Object value) {
        return value instanceof String ? ByteData.fromUtf8((String) value) : (ByteData) value;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (hasTitle()) {
            size += WireOutput.computeBytesSize(1, encode(title));
        }
        if (hasSubtitle()) {
            size += WireOutput.computeBytesSize(2, encode(subtitle));
        }
        if (hasSource()) {
            size += WireOutput.computeEnumSize(3, source.number);
        }
        if (hasVisible()) {
            size += WireOutput.computeBoolSize(4, visible);
        }
        for (MenuItem item : items) {
            size += WireOutput.computeMessageSize(5, item);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(WireOutput output) throws IOException {
        if (hasTitle()) {
            output.writeBytes(1, encode(title));
        }
        if (hasSubtitle()) {
            output.writeBytes(2, encode(subtitle));
        }
        if (hasSource()) {
            output.writeEnum(3, source.number);
        }
        if (hasVisible()) {
            output.writeBool(4, visible);
        }
        for (MenuItem item : items) {
            output.writeMessage(5, item);
        }
    }
}
