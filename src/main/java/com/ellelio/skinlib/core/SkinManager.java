package com.ellelio.skinlib.core;

import com.ellelio.skinlib.observer.ThemeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that follow the skin.
 */
public class SkinManager {
    private static SkinManager instance;
    private final List<ThemeObserver> observers = new ArrayList<ThemeObserver>();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void attach(ThemeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(ThemeObserver observer) {
        observers.remove(observer);
    }
}
