package org.cyberio.apps.photopaint;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * One drawn action. updateEnd moves its end as the finger moves; actions that keep only their
 * start point leave it empty.
 */
public abstract class ActionPath {
    public int color;

    public ActionPath() {
        color = Color.BLACK;
    }

    public ActionPath(int color) {
        this.color = color;
    }

    public abstract void draw(Canvas canvas);

    public void updateEnd(float x, float y) {
    }
}
