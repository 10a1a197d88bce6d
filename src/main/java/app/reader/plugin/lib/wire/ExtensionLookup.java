package app.reader.plugin.lib.wire;

/**
 * Registry of extensions handed to parsers. The menu messages declare no extensions, so it holds
 * none.
 */
public class ExtensionLookup {
}
