/*
 * Hosts a full-screen GameView and registers this activity with CmGameSdk for seven callbacks:
 * click, play time, ad, account, state, exit info and list ready. Each callback only writes a
 * debug line under one shared tag. onCreate sets all seven, and onDestroy removes the same seven.
 * Both methods clear the move view with null.
 */
package com.ellelio.browser.cmgame;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGameExitInfoCallback;
import com.cmcm.cmgame.IGameListReadyCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.IGameStateCallback;
import com.cmcm.cmgame.view.CmGameTopView;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;

public class CMgameActivity extends ForeverBaseActivity implements IAppCallback, IGamePlayTimeCallback, IGameAdCallback, IGameAccountCallback, IGameStateCallback, IGameExitInfoCallback, IGameListReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmgame) ;

        // The flag is applied after setContentView, and onResume applies it again whenever the
        // activity returns to the foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Below API 21 the toast is the only effect; setup continues and the activity is not
        // finished.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(this , "不支持低版本，仅支持android 5.0或以上版本!" , Toast.LENGTH_LONG).show();
        }

        GameView gameView = findViewById(R.id.gameView);
        // The view is inflated with this activity before any SDK callback is registered.
        gameView.inflate(this);
        CmGameSdk.setGameClickCallback(this);
        CmGameSdk.setGamePlayTimeCallback(this);
        // The cast gives the null argument the CmGameTopView parameter type.
        CmGameSdk.setMoveView((CmGameTopView) null);
        CmGameSdk.setGameAdCallback(this);
        CmGameSdk.setGameAccountCallback(this);
        CmGameSdk.setGameStateCallback(this);
        CmGameSdk.setGameExitInfoCallback(this);
        CmGameSdk.setGameListReadyCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every callback registered in onCreate is removed here, and the move view is cleared
        // again.
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.setMoveView((CmGameTopView) null);
        CmGameSdk.removeGamePlayTimeCallback();

        CmGameSdk.removeGameAdCallback();
        CmGameSdk.removeGameAccountCallback();
        CmGameSdk.removeGameStateCallback();
        CmGameSdk.removeGameExitInfoCallback();
        CmGameSdk.removeGameListReadyCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void gameStateCallback(int status) {
        // All callbacks log under this same tag, so one log filter shows the whole SDK event
        // stream.
        Log.d("cmgamesdk_Main2Activity", "gameStateCallback: " + status);
    }

    @Override
    public void gameExitInfoCallback(String exitInfo) {
        Log.d("cmgamesdk_Main2Activity", "gameExitInfoCallback: " + exitInfo);
    }


    @Override
    public void onGameAdAction(String adWay, int adType, int actionType) {
        // The value labelled gameId in this log line is adWay.
        Log.d("cmgamesdk_Main2Activity", "onGameAdAction gameId: " + adWay + " adType: " + adType + " adAction: " + actionType);
    }

    @Override
    public void gameClickCallback(String gameName, String gameState) {
        // The state is printed before the name, joined by "----".
        Log.d("cmgamesdk_Main2Activity", gameState + "----" + gameName);
    }

    @Override
    public void onGameAccount(String accountInfo) {
        Log.d("cmgamesdk_Main2Activity", "onGameAccount loginInfo: " + accountInfo);

    }

    @Override
    public void gamePlayTimeCallback(String gameName , int playSecond) {
        // The name and the seconds are joined with no separator between them.
        Log.d("cmgamesdk_Main2Activity", "play game ："+gameName+"playTimeInSeconds : "+playSecond);

    }

    @Override
    public void onGameListReady() {
        Log.d("cmgamesdk_Main2Activity", "onGameListReady");
    }
}
