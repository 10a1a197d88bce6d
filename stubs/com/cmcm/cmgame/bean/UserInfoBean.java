// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the game
// account handed to game pages.
package com.cmcm.cmgame.bean;

public class UserInfoBean {
    private long uid;
    private String token;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
