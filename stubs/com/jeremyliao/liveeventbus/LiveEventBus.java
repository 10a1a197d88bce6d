// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus), which no registry serves: keyed event
// channels shared across the app.
package com.jeremyliao.liveeventbus;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.jeremyliao.liveeventbus.core.Observable;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final Map<String, LiveEvent<Object>> BUS = new HashMap<>();

    private LiveEventBus() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Observable<T> get(String key, Class<T> type) {
        LiveEvent<Object> event = BUS.get(key);
        if (event == null) {
            event = new LiveEvent<>();
            BUS.put(key, event);
        }
        return (Observable<T>) (Observable<?>) event;
    }

    public static Observable<Object> get(String key) {
        return get(key, Object.class);
    }
}
