package a.a.a.b;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The Pangle ad manager the game-ad module loads its ads with. */
public final class GameAdManager {
    private GameAdManager() {
    }

    public static TTAdManager get(Context context) {
        return TTAdSdk.getAdManager();
    }
}
