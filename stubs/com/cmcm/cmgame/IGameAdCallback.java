// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the in-game ad callback.
package com.cmcm.cmgame;

public interface IGameAdCallback {
    void onGameAdAction(String gameId, int adType, int adAction);
}
