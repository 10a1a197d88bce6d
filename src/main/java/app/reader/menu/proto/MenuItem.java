/*
 * Holds one menu entry with six optional fields (name, url, icon, kind, version, order) and
 * converts it to and from the wire format. Presence bits in bitField0 mark which fields were set:
 * 1 name, 2 url, 4 icon, 8 kind, 16 version, 32 order. Only fields whose bit is set are sized and
 * written. The four text fields hold either a String or raw ByteData and switch between the two
 * lazily. Getters decode and keep the String, and the private byte helpers encode and keep the
 * bytes. Serialized size and the initialized check are memoized, with -1 meaning not yet computed.
 */
package app.reader.menu.proto;

import app.reader.plugin.lib.wire.ByteData;
import app.reader.plugin.lib.wire.ExtensionLookup;
import app.reader.plugin.lib.wire.InvalidMessageException;
import app.reader.plugin.lib.wire.MessageBuilder;
import app.reader.plugin.lib.wire.MessageParser;
import app.reader.plugin.lib.wire.WireInput;
import app.reader.plugin.lib.wire.WireMessage;
import app.reader.plugin.lib.wire.WireOutput;

import java.io.IOException;

public final class MenuItem extends WireMessage implements MenuItemOrBuilder {
    /**
     * Built through the flag constructor, which sets no fields. The static block below then fills
     * in the defaults.
     */
    public static final MenuItem DEFAULT_INSTANCE = new MenuItem(true);

    public int bitField0;
    /**
     * Each text field is a String or ByteData depending on whether it was last read as text or
     * encoded for output.
     */
    public Object name;
    public Object url;
    public Object icon;
    public MenuKind kind;
    public Object version;
    public int order;
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;

    public static MessageParser<MenuItem> PARSER = new MenuItemParser();

    public static MenuItemBuilder newBuilder() {
        return MenuItemBuilder.create();
    }

    /**
     * Leaves all fields unset. MenuItemBuilder.build fills them through the static setters right
     * after construction.
     */
    public MenuItem(MessageBuilder builder, ConstructorMarker marker) {
        super(builder);
    }

    public MenuItem(boolean no) {
    }

    static {
        // Runs after DEFAULT_INSTANCE exists, giving the shared default its empty strings, version
        // "1" and order 0.
        DEFAULT_INSTANCE.initFields();
    }

    public final void initFields() {
        this.name = "";
        this.url = "";
        this.icon = "";
        this.kind = MenuKind.ORGANIZED_REMOTE;
        this.version = "1";
        this.order = 0;
    }

    // Reads tagged fields until the end of input or a field that cannot be skipped.
    public MenuItem(WireInput input, ExtensionLookup extensionRegistry, ConstructorMarker marker) {
        try {
            // Defaults come first, so a field absent from the input keeps its default value and
            // its presence bit stays clear.
            initFields();
            boolean done = false;

            while (!done) {
                try {
                    int tag = input.readTag();
                    // Each tag is field number shifted left by 3, ORed with the wire type. For
                    // example, 10 = 1<<3 | 2 is field 1 as length-delimited bytes, and 32 = 4<<3 |
                    // 0 is field 4 as a varint.
                    switch (tag) {
                        // Tag 0 marks the end of input.
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.bitField0 |= 1;
                            this.name = input.readBytes();
                            break;
                        case 18:
                            this.bitField0 |= 2;
                            this.url = input.readBytes();
                            break;
                        case 26:
                            this.bitField0 |= 4;
                            this.icon = input.readBytes();
                            break;
                        case 32:
                            MenuKind value = MenuKind.forNumber(input.readVarint());
                            // A null from forNumber discards the number: kind keeps its default
                            // and bit 8 stays clear, so the field is also left out on write.
                            if (value != null) {
                                this.bitField0 |= 8;
                                this.kind = value;
                            }
                            break;
                        case 42:
                            this.bitField0 |= 16;
                            this.version = input.readBytes();
                            break;
                        case 48:
                            this.bitField0 |= 32;
                            this.order = input.readVarint();
                            break;
                        default:
                            // Unknown fields are skipped and not kept. Parsing stops if skipField
                            // reports it cannot continue.
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                    }
                } catch (InvalidMessageException e) {
                    throw e;
                } catch (IOException e) {
                    // Other I/O failures become InvalidMessageException carrying the same message.
                    throw new InvalidMessageException(e.getMessage());
                }
            }
        } catch (Throwable t) {
            // Sends any failure out unchanged, checked or not, through the generic rethrow helper.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows a parse failure without declaring it on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // through this cast without being declared. The RuntimeException return type lets callers
        // write throw in front of the call.
        throw (T) thrown;
    }

    /**
     * The static accessors give MenuItemBuilder direct field access. setBitField replaces the
     * presence bits wholesale.
     */
    public static int setBitField(MenuItem instance, int value) {
        instance.bitField0 = value;
        return value;
    }

    public static Object getName(MenuItem instance) {
        return instance.name;
    }

    public static Object setName(MenuItem instance, Object value) {
        instance.name = value;
        return value;
    }

    public static Object getUrl(MenuItem instance) {
        return instance.url;
    }

    public static Object setUrl(MenuItem instance, Object value) {
        instance.url = value;
        return value;
    }

    public static Object getIcon(MenuItem instance) {
        return instance.icon;
    }

    public static Object setIcon(MenuItem instance, Object value) {
        instance.icon = value;
        return value;
    }

    public static MenuKind setKind(MenuItem instance, MenuKind value) {
        instance.kind = value;
        return value;
    }

    public static Object getVersion(MenuItem instance) {
        return instance.version;
    }

    public static Object setVersion(MenuItem instance, Object value) {
        instance.version = value;
        return value;
    }

    public static int setOrder(MenuItem instance, int value) {
        instance.order = value;
        return value;
    }

    public boolean hasName() {
        return (this.bitField0 & 1) == 1;
    }

    /**
     * Decodes ByteData as UTF-8 on each call, but caches the String only when the bytes are valid
     * UTF-8. Invalid bytes stay raw, so they are written back unchanged instead of as their lossy
     * decoding.
     */
    public String getName() {
        Object result = this.name;
        if (result instanceof String) {
            return (String) result;
        }
        ByteData bytes = (ByteData) result;
        String string = bytes.toUtf8();
        if (bytes.isValidUtf8()) {
            this.name = string;
        }
        return string;
    }

    public boolean hasUrl() {
        return (this.bitField0 & 2) == 2;
    }

    public String getUrl() {
        Object result = this.url;
        if (result instanceof String) {
            return (String) result;
        }
        ByteData bytes = (ByteData) result;
        String string = bytes.toUtf8();
        if (bytes.isValidUtf8()) {
            this.url = string;
        }
        return string;
    }

    public boolean hasIcon() {
        return (this.bitField0 & 4) == 4;
    }

    public String getIcon() {
        Object result = this.icon;
        if (result instanceof String) {
            return (String) result;
        }
        ByteData bytes = (ByteData) result;
        String string = bytes.toUtf8();
        if (bytes.isValidUtf8()) {
            this.icon = string;
        }
        return string;
    }

    public boolean hasKind() {
        return (this.bitField0 & 8) == 8;
    }

    public int getOrder() {
        return this.order;
    }

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call records 1 and every call returns
        // true.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int getSerializedSize() {
        // Computed once and then returned from the cache. writeTo calls this first, which also
        // turns each set text field into ByteData.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if ((this.bitField0 & 1) == 1) {
            size += WireOutput.computeBytesSize(1, getNameBytes());
        }
        if ((this.bitField0 & 2) == 2) {
            size += WireOutput.computeBytesSize(2, getUrlBytes());
        }
        if ((this.bitField0 & 4) == 4) {
            size += WireOutput.computeBytesSize(3, getIconBytes());
        }
        if ((this.bitField0 & 8) == 8) {
            // The enum is sized by its wire number, not its Java ordinal.
            size += WireOutput.computeEnumSize(4, this.kind.number);
        }
        if ((this.bitField0 & 16) == 16) {
            size += WireOutput.computeBytesSize(5, getVersionBytes());
        }
        if ((this.bitField0 & 32) == 32) {
            size += WireOutput.computeInt32Size(6, this.order);
        }

        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(WireOutput output) throws IOException {
        // Called only for its side effects: it memoizes the size and converts the text fields to
        // bytes.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            output.writeBytes(1, getNameBytes());
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeBytes(2, getUrlBytes());
        }
        if ((this.bitField0 & 4) == 4) {
            output.writeBytes(3, getIconBytes());
        }
        if ((this.bitField0 & 8) == 8) {
            output.writeEnum(4, this.kind.number);
        }
        if ((this.bitField0 & 16) == 16) {
            output.writeBytes(5, getVersionBytes());
        }
        if ((this.bitField0 & 32) == 32) {
            output.writeInt32(6, this.order);
        }
    }

    /**
     * Encodes a String once and stores the bytes, so repeated size and write calls reuse them. A
     * later getName decodes them back.
     */
    private ByteData getNameBytes() {
        Object result = this.name;
        if (result instanceof String) {
            ByteData bytes = ByteData.fromUtf8((String) result);
            this.name = bytes;
            return bytes;
        }
        return (ByteData) result;
    }

    private ByteData getUrlBytes() {
        Object result = this.url;
        if (result instanceof String) {
            ByteData bytes = ByteData.fromUtf8((String) result);
            this.url = bytes;
            return bytes;
        }
        return (ByteData) result;
    }

    private ByteData getIconBytes() {
        Object result = this.icon;
        if (result instanceof String) {
            ByteData bytes = ByteData.fromUtf8((String) result);
            this.icon = bytes;
            return bytes;
        }
        return (ByteData) result;
    }

    private ByteData getVersionBytes() {
        Object result = this.version;
        if (result instanceof String) {
            ByteData bytes = ByteData.fromUtf8((String) result);
            this.version = bytes;
            return bytes;
        }
        return (ByteData) result;
    }
}
