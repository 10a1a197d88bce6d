// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: one game.
package com.cmcm.cmgame.gamedata.bean;

public class GameInfo {
    private String gameId;
    private String name;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }
}
