// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game screen state callback.
package com.cmcm.cmgame;

public interface IGameStateCallback {
    void gameStateCallback(int state);
}
