// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game list's click callback.
package com.cmcm.cmgame;

public interface IAppCallback {
    void gameClickCallback(String gameName, String gameId);
}
