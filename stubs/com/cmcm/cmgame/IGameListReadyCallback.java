// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game list ready callback.
package com.cmcm.cmgame;

public interface IGameListReadyCallback {
    void onGameListReady();
}
