// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus), which no registry serves: an event
// channel over LiveData that hands each observer only the events posted after it subscribed.
package com.jeremyliao.liveeventbus.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class LiveEvent<T> implements Observable<T> {
    private final MutableLiveData<Event<T>> liveData = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastSequence;

    private static final class Event<T> {
        final long sequence;
        final T value;

        Event(long sequence, T value) {
            this.sequence = sequence;
            this.value = value;
        }
    }

    @Override
    public void post(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(new Event<>(++lastSequence, value));
        } else {
            mainHandler.post(() -> liveData.setValue(new Event<>(++lastSequence, value)));
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        final long subscribedAt = lastSequence;
        liveData.observe(owner, event -> {
            if (event != null && event.sequence > subscribedAt) {
                observer.onChanged(event.value);
            }
        });
    }
}
