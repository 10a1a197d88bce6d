/*
 * Routes a call, given as a method name plus arguments, to the ReaderPluginApi singleton through
 * reflection. On the first call for a name, invoke scans ReaderPluginApi's public methods for a
 * case-insensitive match, stores it in methodCache and then invokes it. Every failure is logged
 * and turned into a null result. The constructor publishes itself in the static instance field, so
 * the most recently created dispatcher is the one reachable there.
 */
package app.reader.menu;

import android.text.TextUtils;

import app.reader.plugin.menu.log.LogLevel;
import app.reader.plugin.menu.log.Logger;

import com.baidu.searchbox.reader.ReaderPluginApi;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reflection-based bridge that dispatches calls by name to the public ReaderPluginApi methods.
 *
 * Resolved methods are cached by the name used at the call site.
 */
public final class ReaderMethodDispatcher implements DispatchHost {
    /**
     * Overwritten by every constructor call, so it always holds the latest dispatcher built.
     */
    public static ReaderMethodDispatcher instance;

    /**
     * Keys keep the caller's exact spelling, so "getFontSize" and "getfontsize" become two entries
     * that point to the same Method.
     */
    public final Map<String, Method> methodCache;

    public ReaderMethodDispatcher() {
        instance = this;
        this.methodCache = new LinkedHashMap<>();
    }

    @Override
    public Object invoke(String methodName, Object... args) {
        // The message string is built on every call, even when logging is off.
        String message = "dispatchMethod():method=" + methodName;
        if (Logger.enabled) {
            Logger.log(LogLevel.WARN, "ReaderMethodDispatcher", message, null);
        }

        // Null or empty names return null before any lookup.
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Method method = methodCache.get(methodName);
            // Misses are never cached, so an unknown name triggers a full rescan of getMethods on
            // every call.
            if (method == null) {
                // Resolve by a case-insensitive scan of the public methods.
                Method[] methods = ReaderPluginApi.class.getMethods();
                for (int i = 0; i < methods.length; i++) {
                    // When ReaderPluginApi has several methods with the same name, whichever
                    // getMethods lists first is cached and used for every later call with that
                    // name.
                    if (methods[i].getName().equalsIgnoreCase(methodName)) {
                        method = methods[i];
                        methodCache.put(methodName, method);
                        break;
                    }
                }
            }

            if (method != null) {
                // A void target yields null here. A wrong argument count or type throws, and the
                // catch below logs it.
                return method.invoke(ReaderPluginApi.getInstance(), args);
            }
        } catch (Exception e) {
            // Reflection errors and exceptions thrown by the target method both end here, so a
            // null result can mean no match, a failure or a genuine null return.
            Logger.error("ReaderMethodDispatcher", e.toString());
        }

        return null;
    }
}
