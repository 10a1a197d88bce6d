package a.a.a.b;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The Pangle ad manager the game-ad module loads its ads with. */
public final class e_2 {
    private e_2() {
    }

    public static TTAdManager a(Context context) {
        return TTAdSdk.getAdManager();
    }
}
