package com.ellelio.browser.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.reader.menu.proto.MenuConfig;
import app.reader.menu.proto.MenuConfigBuilder;
import app.reader.menu.proto.MenuItem;
import app.reader.menu.proto.MenuItemBuilder;
import app.reader.menu.proto.MenuKind;
import app.reader.plugin.lib.wire.ByteData;
import app.reader.plugin.lib.wire.InvalidMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuProtoTest {

    private static MenuItem item(String name, int order) {
        MenuItemBuilder builder = MenuItem.newBuilder();
        builder.name = name;
        builder.bitField0 |= 1;
        return builder.setKind(MenuKind.ORGANIZED_REMOTE).setOrder(order).build();
    }

    @Test
    public void menuConfigRoundTripsThroughTheWireFormat() throws Exception {
        MenuConfigBuilder builder = MenuConfig.newBuilder();
        builder.title = "阅读菜单";
        builder.bitField0 |= 1;
        builder.setVisible(true);
        builder.items = Arrays.asList(item("书架", 2), item("目录", -3));

        MenuConfig parsed = MenuConfig.PARSER.parseFrom(builder.build().toByteArray());

        assertEquals("阅读菜单", parsed.getTitle());
        assertTrue(parsed.hasVisible());
        assertTrue(parsed.getVisible());
        assertFalse(parsed.hasSubtitle());
        assertEquals(2, MenuConfig.getItems(parsed).size());
        MenuItem second = MenuConfig.getItems(parsed).get(1);
        assertEquals("目录", second.getName());
        assertEquals(-3, second.getOrder());
        assertTrue(second.hasKind());
        assertFalse(second.hasUrl());
        assertEquals("", second.getUrl());
    }

    @Test
    public void unknownFieldsAreSkippedAndUnknownEnumNumbersDropped() throws Exception {
        byte[] known = item("x", 1).toByteArray();
        // field 15 as a varint, field 4 (kind) with a number no MenuKind has, field 9 as fixed32
        byte[] extra = {(byte) 0x78, 0x05, 0x20, 0x07, 0x4D, 1, 2, 3, 4};
        byte[] data = Arrays.copyOf(known, known.length + extra.length);
        System.arraycopy(extra, 0, data, known.length, extra.length);

        MenuItem parsed = MenuItem.PARSER.parseFrom(data);

        assertEquals("x", parsed.getName());
        assertEquals(1, parsed.getOrder());
        // the kind read first stays; the unknown number does not replace it
        assertTrue(parsed.hasKind());

        MenuItem onlyUnknownKind = MenuItem.PARSER.parseFrom(new byte[] {0x20, 0x07});
        assertFalse(onlyUnknownKind.hasKind());
    }

    @Test
    public void truncatedOrMalformedInputIsRejected() {
        byte[] data = item("书架", 1).toByteArray();
        for (byte[] bad : new byte[][] {Arrays.copyOf(data, data.length - 1), {0x00}, {0x0F}}) {
            try {
                MenuItem.PARSER.parseFrom(bad);
                fail("parsed " + Arrays.toString(bad));
            } catch (InvalidMessageException expected) {
                // expected
            }
        }
    }

    @Test
    public void invalidUtf8IsWrittenBackUnchanged() throws Exception {
        byte[] data = {0x0A, 0x02, (byte) 0xC3, 0x28};
        MenuItem parsed = MenuItem.PARSER.parseFrom(data);

        assertEquals(ByteData.copyFrom(new byte[] {(byte) 0xC3, 0x28}, 0, 2).toUtf8(), parsed.getName());
        assertArrayEquals(data, parsed.toByteArray());
    }
}
