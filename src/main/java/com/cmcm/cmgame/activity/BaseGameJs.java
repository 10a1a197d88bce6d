/*
 * Exposes game-catalogue, flag, version, app id, device and user data to page script through
 * @JavascriptInterface methods. Each method reads synchronously from static helpers and returns a
 * value. openGameById is the one method that returns nothing: it passes the id straight to b_2.e.
 */
package com.cmcm.cmgame.activity;

import android.content.ContentValues;
import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.a.d_2;
import com.cmcm.cmgame.b_2;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.i.E;
import com.cmcm.cmgame.i.q;
import com.cmcm.cmgame.v;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseGameJs {
    @JavascriptInterface
    public String getGameList() {
        // The list starts empty, so when b_2.d() returns null q.a still receives an empty list
        // rather than null.
        List<String> gameIdList = new ArrayList<>();
        List<GameInfo> gameList = b_2.d();
        if (null != gameList) {
            for (GameInfo gameInfo : gameList) {
                gameIdList.add(gameInfo.getGameId());
            }
        }

        return q.a(gameIdList);
    }

    @JavascriptInterface
    public String getGameNameByID(String id) {
        GameInfo gameInfo = b_2.a(id);
        // An unknown id gives an empty string instead of null.
        return gameInfo != null ? gameInfo.getName() : "";
    }

    @JavascriptInterface
    public boolean isShowVip() {
        return E.s();
    }

    @JavascriptInterface
    public boolean isShowReward() {
        return E.r();
    }

    @JavascriptInterface
    public String getVersionCode() {
        // A fixed literal; no package or build metadata is read.
        return "3.0";
    }

    @JavascriptInterface
    public String getAppId() {
        return E.u();
    }

    @JavascriptInterface
    public void openGameById(String gameId) {
        b_2.e(gameId);

    }

    @JavascriptInterface
    public String getDeviceInfo() {
        ContentValues deviceInfo = v.b(E.n());
        // Each ContentValues entry is copied into a HashMap so q.a receives a plain Map. Keys
        // cannot repeat because ContentValues keys are already unique.
        Set<Map.Entry<String, Object>> valueSet = deviceInfo.valueSet();
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : valueSet) {
            map.put(entry.getKey(), entry.getValue());
        }

        return q.a(map);
    }

    @JavascriptInterface
    public String getUserInfo() {
        // A new bean is built on every call, so the uid and token reflect their values at the
        // moment script asks.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUid(E.q());
        userInfoBean.setToken(d_2.d().f());
        return q.a(userInfoBean);
    }
}
