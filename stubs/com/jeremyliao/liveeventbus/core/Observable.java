// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus), which no registry serves: one keyed
// event channel.
package com.jeremyliao.liveeventbus.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface Observable<T> {
    /** Delivers the value on the main thread to the observers registered now. */
    void post(T value);

    /** Observes events posted from now on, while the owner is at least started. */
    void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);
}
