package app.reader.menu;

/**
 * Reader-menu type named by ReaderActions; its members are not used in this app.
 */
public class ClickHandler {
}
