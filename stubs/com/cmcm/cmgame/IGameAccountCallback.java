// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game account callback.
package com.cmcm.cmgame;

public interface IGameAccountCallback {
    void onGameAccount(String loginInfo);
}
