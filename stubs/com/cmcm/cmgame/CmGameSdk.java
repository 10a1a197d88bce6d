// Stand-in for the Cheetah mini-game SDK (com.cmcm.cmgame), which no registry serves: the SDK
// entry; it holds the app's callbacks, has no games and starts none, so no callback is called.
package com.cmcm.cmgame;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.view.CmGameTopView;

import java.util.Collections;
import java.util.List;

public final class CmGameSdk {
    private static IAppCallback gameClickCallback;
    private static IGamePlayTimeCallback gamePlayTimeCallback;
    private static IGameAdCallback gameAdCallback;
    private static IGameAccountCallback gameAccountCallback;
    private static IGameStateCallback gameStateCallback;
    private static IGameExitInfoCallback gameExitInfoCallback;
    private static IGameListReadyCallback gameListReadyCallback;
    private static CmGameTopView moveView;

    private CmGameSdk() {
    }

    public static void setGameClickCallback(IAppCallback callback) {
        gameClickCallback = callback;
    }

    public static void removeGameClickCallback() {
        gameClickCallback = null;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        gamePlayTimeCallback = callback;
    }

    public static void removeGamePlayTimeCallback() {
        gamePlayTimeCallback = null;
    }

    public static void setGameAdCallback(IGameAdCallback callback) {
        gameAdCallback = callback;
    }

    public static void removeGameAdCallback() {
        gameAdCallback = null;
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
        gameAccountCallback = callback;
    }

    public static void removeGameAccountCallback() {
        gameAccountCallback = null;
    }

    public static void setGameStateCallback(IGameStateCallback callback) {
        gameStateCallback = callback;
    }

    public static void removeGameStateCallback() {
        gameStateCallback = null;
    }

    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) {
        gameExitInfoCallback = callback;
    }

    public static void removeGameExitInfoCallback() {
        gameExitInfoCallback = null;
    }

    public static void setGameListReadyCallback(IGameListReadyCallback callback) {
        gameListReadyCallback = callback;
    }

    public static void removeGameListReadyCallback() {
        gameListReadyCallback = null;
    }

    /** The view floated over a running game; null for none. */
    public static void setMoveView(CmGameTopView view) {
        moveView = view;
    }

    public static List<GameInfo> getGameInfoList() {
        return Collections.emptyList();
    }

    public static GameInfo getGameInfoByGameId(String gameId) {
        return null;
    }

    /** There is no game with any id, so nothing starts. */
    public static void startH5Game(String gameId) {
    }
}
