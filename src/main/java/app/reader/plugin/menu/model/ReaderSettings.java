package app.reader.plugin.menu.model;

/**
 * Reader-menu model type named by ReaderActions; its members are not used in this app.
 */
public class ReaderSettings {
}
