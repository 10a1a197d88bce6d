package app.reader.menu.proto;

/**
 * Only selects a constructor overload; always passed as null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
