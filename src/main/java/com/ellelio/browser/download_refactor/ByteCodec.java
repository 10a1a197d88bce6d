/*
 * Writes and reads 32- and 64-bit integers in big-endian byte order at an offset in a byte array,
 * throwing ParamException when the array is null, the offset is negative or the field would run
 * past the end.
 */
package com.ellelio.browser.download_refactor;

public class ByteCodec {
    static void putInt(byte[] array, int arrayPos, int value) throws ParamException {
        if ((array == null || arrayPos < 0 || arrayPos + 4 > array.length)) {
            throw new ParamException("arrayPos = " + arrayPos);
        }

        int byteSize = 4;
        for (int i = 0; i < byteSize; i++) {
            // Byte i of the value goes to slot 3 - i, so 0x01020304 at position 0 is stored as 01
            // 02 03 04.
            array[arrayPos + byteSize - 1 - i] = (byte) (value >> i * 8);
        }
    }

    static void putLong(byte[] array, int arrayPos, long value) throws ParamException {
        if ((array == null || arrayPos < 0 || arrayPos + 8 > array.length)) {
            throw new ParamException("arrayPos = " + arrayPos);
        }

        for (int i = 0; i < 8; i++) {
            array[arrayPos + 7 - i] = (byte) (value >> i * 8);
        }
    }

    static int getInt(byte[] array, int arrayPos) throws ParamException {
        if ((array == null || arrayPos < 0 || arrayPos + 4 > array.length)) {
            throw new ParamException("arrayPos = " + arrayPos);
        }

        int byteSize = 4;
        int value = 0;

        for (int i = 0; i < byteSize; i++) {
            int shift = i * 8;
            // Masking with 0xFF stops each byte from sign-extending; the top byte shifted by 24
            // restores the sign, so FF FF FF FF reads back as -1.
            value |= (array[arrayPos + byteSize - 1 - i] & 0xFF) << shift;
        }
        return value;
    }

    static long getLong(byte[] array, int arrayPos) throws ParamException {
        if ((array == null || arrayPos < 0 || arrayPos + 8 > array.length)) {
            throw new ParamException("arrayPos = " + arrayPos);
        }

        long value = 0;
        for (int i = 0; i < 8; i++) {
            int shift = i * 8;
            // The byte is widened to long before shifting, because an int shift by 32 or more
            // would use only the low five bits of the shift count.
            value |= ((long) (array[arrayPos + (8 - 1) - i] & 0xff)) << shift;
        }
        return value;
    }
}
