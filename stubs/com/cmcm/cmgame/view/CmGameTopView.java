// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: a view the
// app may float over a running game.
package com.cmcm.cmgame.view;

import android.content.Context;
import android.widget.FrameLayout;

public class CmGameTopView extends FrameLayout {
    public CmGameTopView(Context context) {
        super(context);
    }
}
