package app.reader.menu.proto;

/**
 * Where a menu comes from. number is the value written on the wire.
 */
public enum MenuKind {
    ORGANIZED_REMOTE(0);

    public final int number;

    MenuKind(int number) {
        this.number = number;
    }

    /**
     * Returns null for a number no constant has.
     */
    public static MenuKind forNumber(int number) {
        for (MenuKind kind : values()) {
            if (kind.number == number) {
                return kind;
            }
        }
        return null;
    }
}
