// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game exit data callback.
package com.cmcm.cmgame;

public interface IGameExitInfoCallback {
    void gameExitInfoCallback(String gameExitInfo);
}
