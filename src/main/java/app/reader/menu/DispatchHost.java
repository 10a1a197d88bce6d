package app.reader.menu;

/**
 * Calls a reader method by name.
 */
public interface DispatchHost {
    Object invoke(String methodName, Object... args);
}
