package app.reader.plugin.lib.wire;

/**
 * Reads the protocol-buffer wire format from a byte array. A tag is field number << 3 | wire
 * type; readTag returns 0 at the end of the input or of the current nested message.
 */
public final class WireInput {
    public static final int WIRETYPE_VARINT = 0;
    public static final int WIRETYPE_FIXED64 = 1;
    public static final int WIRETYPE_LENGTH_DELIMITED = 2;
    public static final int WIRETYPE_START_GROUP = 3;
    public static final int WIRETYPE_END_GROUP = 4;
    public static final int WIRETYPE_FIXED32 = 5;

    private final byte[] buffer;
    private int pos;
    private int limit;
    private int lastTag;

    private WireInput(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    public static WireInput newInstance(byte[] data) {
        return new WireInput(data);
    }

    public int readTag() throws InvalidMessageException {
        if (pos >= limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readVarint();
        if ((lastTag >>> 3) == 0) {
            throw new InvalidMessageException("Message contained an invalid tag (zero)");
        }
        return lastTag;
    }

    /**
     * A 64-bit varint is truncated to its low 32 bits, so negative int32 values round-trip.
     */
    public int readVarint() throws InvalidMessageException {
        return (int) readVarint64();
    }

    public long readVarint64() throws InvalidMessageException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidMessageException("Message contained a malformed varint");
    }

    public boolean readBool() throws InvalidMessageException {
        return readVarint64() != 0;
    }

    public ByteData readBytes() throws InvalidMessageException {
        int size = readLength();
        ByteData data = ByteData.copyFrom(buffer, pos, size);
        pos += size;
        return data;
    }

    /**
     * Reads a length-delimited nested message; the parser sees the end of input at its end.
     */
    public <T> T readMessage(MessageParser<T> parser, ExtensionLookup extensionRegistry) throws InvalidMessageException {
        int size = readLength();
        int oldLimit = limit;
        limit = pos + size;
        T message = parser.parsePartialFrom(this, extensionRegistry);
        if (lastTag != 0) {
            throw new InvalidMessageException("Message end-group tag did not match expected tag");
        }
        pos = limit;
        limit = oldLimit;
        return message;
    }

    /**
     * Skips one field whose tag was just read. Returns false on an end-group tag, which ends the
     * enclosing message.
     */
    public boolean skipField(int tag) throws InvalidMessageException {
        switch (tag & 7) {
            case WIRETYPE_VARINT:
                readVarint64();
                return true;
            case WIRETYPE_FIXED64:
                skipRaw(8);
                return true;
            case WIRETYPE_LENGTH_DELIMITED:
                skipRaw(readLength());
                return true;
            case WIRETYPE_START_GROUP:
                int t;
                do {
                    t = readTag();
                } while (t != 0 && skipField(t));
                if (t != ((tag >>> 3) << 3 | WIRETYPE_END_GROUP)) {
                    throw new InvalidMessageException("Message end-group tag did not match expected tag");
                }
                return true;
            case WIRETYPE_END_GROUP:
                return false;
            case WIRETYPE_FIXED32:
                skipRaw(4);
                return true;
            default:
                throw new InvalidMessageException("Message tag had invalid wire type");
        }
    }

    private int readLength() throws InvalidMessageException {
        int size = readVarint();
        if (size < 0) {
            throw new InvalidMessageException("Message contained a field with a negative size");
        }
        if (size > limit - pos) {
            throw truncated();
        }
        return size;
    }

    private void skipRaw(int size) throws InvalidMessageException {
        if (size > limit - pos) {
            throw truncated();
        }
        pos += size;
    }

    private byte readRawByte() throws InvalidMessageException {
        if (pos >= limit) {
            throw truncated();
        }
        return buffer[pos++];
    }

    private static InvalidMessageException truncated() {
        return new InvalidMessageException("While parsing a message, the input ended unexpectedly");
    }
}
