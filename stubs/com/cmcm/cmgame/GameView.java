// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game
// centre view; there are no games, so it stays an empty placeholder.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameView extends FrameLayout {
    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the view with the game centre: empty here. */
    public void inflate(Activity activity) {
        removeAllViews();
    }
}
