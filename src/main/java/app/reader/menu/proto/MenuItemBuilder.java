/*
 * Mutable accumulator for MenuItem. Setters mark presence bits 1 name, 2 url, 4 icon, 8 kind, 16
 * version and 32 order. build copies every value into a new MenuItem along with the bits. Defaults
 * match MenuItem.initFields, so an unset field gives the same value in either path.
 */
package app.reader.menu.proto;

import app.reader.plugin.lib.wire.MessageBuilder;

public final class MenuItemBuilder extends MessageBuilder<MenuItem, MenuItemBuilder> implements MenuItemOrBuilder {
    public int bitField0;
    public Object name = "";
    public Object url = "";
    public Object icon = "";
    public MenuKind kind = MenuKind.ORGANIZED_REMOTE;
    public Object version = "1";
    public int order;

    public static MenuItemBuilder create() {
        return new MenuItemBuilder();
    }

    /**
     * Builds a product, then copies back only the fields whose presence bit it carries, so the
     * clone keeps presence exactly as the original had it.
     */
    @Override
    public Object clone() {
        MenuItemBuilder result = create();
        MenuItem product = build();
        if (product != MenuItem.DEFAULT_INSTANCE) {
            if (product.hasName()) {
                result.bitField0 |= 1;
                result.name = MenuItem.getName(product);
            }
            if (product.hasUrl()) {
                result.bitField0 |= 2;
                result.url = MenuItem.getUrl(product);
            }
            if (product.hasIcon()) {
                result.bitField0 |= 4;
                result.icon = MenuItem.getIcon(product);
            }
            if (product.hasKind()) {
                result.setKind(product.kind);
            }
            // MenuItem has no hasVersion or hasOrder, so these two test the product's bit field
            // directly.
            if ((product.bitField0 & 16) == 16) {
                result.bitField0 |= 16;
                result.version = MenuItem.getVersion(product);
            }
            if ((product.bitField0 & 32) == 32) {
                result.setOrder(product.getOrder());
            }
        }
        return result;
    }

    public MenuItemBuilder setKind(MenuKind value) {
        if (value == null) {
            // Throwing null raises a NullPointerException before any state changes.
            throw null;
        }
        this.bitField0 |= 8;
        this.kind = value;
        return this;
    }

    public MenuItemBuilder setOrder(int value) {
        this.bitField0 |= 32;
        this.order = value;
        return this;
    }

    /**
     * Every value is copied even when its bit is clear, so the product's presence bits, not its
     * values, decide which fields are written to the wire.
     */
    public MenuItem build() {
        MenuItem product = new MenuItem(this, null);
        int from = this.bitField0;
        int to = 0;
        if ((from & 1) == 1) {
            to |= 1;
        }
        MenuItem.setName(product, this.name);
        if ((from & 2) == 2) {
            to |= 2;
        }
        MenuItem.setUrl(product, this.url);
        if ((from & 4) == 4) {
            to |= 4;
        }
        MenuItem.setIcon(product, this.icon);
        if ((from & 8) == 8) {
            to |= 8;
        }
        MenuItem.setKind(product, this.kind);
        if ((from & 16) == 16) {
            to |= 16;
        }
        MenuItem.setVersion(product, this.version);
        if ((from & 32) == 32) {
            to |= 32;
        }
        MenuItem.setOrder(product, this.order);
        MenuItem.setBitField(product, to);
        return product;
    }
}
