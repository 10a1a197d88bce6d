package a.a.a.b;

import android.util.Log;

/** The game-ad module's log. */
public final class GameAdLog {
    private GameAdLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
