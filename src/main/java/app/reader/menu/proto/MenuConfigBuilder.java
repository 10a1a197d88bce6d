/*
 * Accumulates the fields of a MenuConfig message and produces it through build. Each setter
 * records a presence bit in bitField0: 1 title, 2 subtitle, 4 source, 8 visible. Bit 16 is a
 * builder-only flag that means items is a private ArrayList. build copies every value into a new
 * MenuConfig together with the presence bits, and freezes the item list so the product and the
 * builder share it. clone round-trips through build, so it freezes this builder's list as a side
 * effect.
 */
package app.reader.menu.proto;

import app.reader.plugin.lib.wire.MessageBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MenuConfigBuilder extends MessageBuilder<MenuConfig, MenuConfigBuilder> implements MenuConfigOrBuilder {
    public int bitField0;
    public Object title = "";
    public Object subtitle = "";
    public MenuKind source = MenuKind.ORGANIZED_REMOTE;
    /**
     * Starts as the shared immutable empty list. ensureItemsMutable replaces it with a private
     * ArrayList before any addition.
     */
    public List<MenuItem> items = Collections.emptyList();
    public boolean visible;

    public static MenuConfigBuilder create() {
        return new MenuConfigBuilder();
    }

    /**
     * Builds a product from this builder, then copies into a fresh builder only the fields whose
     * presence bit the product carries, so unset fields keep the new builder's defaults.
     */
    @Override
    public Object clone() {
        MenuConfigBuilder result = create();
        MenuConfig product = build();
        if (product != MenuConfig.DEFAULT_INSTANCE) {
            if (product.hasTitle()) {
                result.bitField0 |= 1;
                result.title = MenuConfig.getTitle(product);
            }
            if (product.hasSubtitle()) {
                result.bitField0 |= 2;
                result.subtitle = MenuConfig.getSubtitle(product);
            }
            if (product.hasSource()) {
                result.setSource(product.source);
            }
            if (product.hasVisible()) {
                result.setVisible(product.getVisible());
            }
            if (!MenuConfig.getItems(product).isEmpty()) {
                if (result.items.isEmpty()) {
                    result.items = MenuConfig.getItems(product);
                    // -17 is ~16, so this clears only bit 16. The borrowed list is frozen, and any
                    // later addition must therefore copy it first.
                    result.bitField0 = result.bitField0 & -17;
                } else {
                    result.ensureItemsMutable();
                    result.items.addAll(MenuConfig.getItems(product));
                }
            }
        }
        return result;
    }

    public MenuConfigBuilder setSource(MenuKind value) {
        if (value == null) {
            // Throwing null raises a NullPointerException, so a null source is rejected and the
            // builder is left unchanged.
            throw null;
        }
        this.bitField0 |= 4;
        this.source = value;
        return this;
    }

    public MenuConfigBuilder setVisible(boolean value) {
        this.bitField0 |= 8;
        this.visible = value;
        return this;
    }

    /**
     * Values are copied whether or not their bit is set. Only the presence bits 1, 2, 4 and 8 move
     * into the product's bit field, and bit 16 never does.
     */
    public MenuConfig build() {
        MenuConfig product = new MenuConfig(this, null);
        int from = this.bitField0;
        int to = 0;
        if ((from & 1) == 1) {
            to |= 1;
        }
        MenuConfig.setTitle(product, this.title);
        if ((from & 2) == 2) {
            to |= 2;
        }
        MenuConfig.setSubtitle(product, this.subtitle);
        if ((from & 4) == 4) {
            to |= 4;
        }
        MenuConfig.setSource(product, this.source);
        if ((from & 8) == 8) {
            to |= 8;
        }
        MenuConfig.setVisible(product, this.visible);
        // When the builder owns a mutable list, it wraps that list as unmodifiable and drops bit
        // 16. The product and the builder then share one frozen list, and the next
        // ensureItemsMutable makes a new copy.
        if ((this.bitField0 & 16) == 16) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField0 = this.bitField0 & -17;
        }
        MenuConfig.setItems(product, this.items);
        MenuConfig.setBitField(product, to);
        return product;
    }

    /**
     * Copy-on-write: copies at most once until build freezes the list again.
     */
    public final void ensureItemsMutable() {
        if ((this.bitField0 & 16) != 16) {
            this.items = new ArrayList<>(this.items);
            this.bitField0 |= 16;
        }
    }
}
