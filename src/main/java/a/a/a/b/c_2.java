package a.a.a.b;

import android.util.Log;

/** The game-ad module's log. */
public final class c_2 {
    private c_2() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
