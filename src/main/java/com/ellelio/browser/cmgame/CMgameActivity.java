package com.ellelio.browser.cmgame;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.b_2;
import com.cmcm.cmgame.j;
import com.cmcm.cmgame.k;
import com.cmcm.cmgame.l;
import com.cmcm.cmgame.m;
import com.cmcm.cmgame.n;
import com.cmcm.cmgame.o;
import com.cmcm.cmgame.p;
import com.cmcm.cmgame.view.h;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;

public class CMgameActivity extends ForeverBaseActivity implements j, o, l, k ,m, p, n  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmgame) ;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(this , "不支持低版本，仅支持android 5.0或以上版本!" , Toast.LENGTH_LONG).show();
        }

        GameView gameView = findViewById(R.id.gameView);
        gameView.a(this);
        b_2.a((j) this);
        b_2.a((o) this);
        b_2.a((h) null);
        b_2.a((l) this);
        b_2.a((k) this);
        b_2.a((m )this);
        b_2.a((p )this);
        b_2.a((n) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        b_2.o();
        b_2.a((h) null);
        b_2.r();

        b_2.n();
        b_2.m();
        b_2.s();
        b_2.p();
        b_2.q();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void e(int status) {
        Log.d("cmgamesdk_Main2Activity", "gameStateCallback: " + status);
    }

    @Override
    public void a(String exitInfo) {
        Log.d("cmgamesdk_Main2Activity", "gameExitInfoCallback: " + exitInfo);
    }


    @Override
    public void a(String adWay, int adType, int actionType) {
        Log.d("cmgamesdk_Main2Activity", "onGameAdAction gameId: " + adWay + " adType: " + adType + " adAction: " + actionType);
    }

    @Override
    public void b(String gameName, String gameState) {
        Log.d("cmgamesdk_Main2Activity", gameState + "----" + gameName);
    }

    @Override
    public void c(String accountInfo) {
        Log.d("cmgamesdk_Main2Activity", "onGameAccount loginInfo: " + accountInfo);

    }

    @Override
    public void b(String gameName , int playSecond) {
        Log.d("cmgamesdk_Main2Activity", "play game ："+gameName+"playTimeInSeconds : "+playSecond);

    }

    @Override
    public void g() {
        Log.d("cmgamesdk_Main2Activity", "onGameListReady");
    }
}
