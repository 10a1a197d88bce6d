// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the play-time callback.
package com.cmcm.cmgame;

public interface IGamePlayTimeCallback {
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
