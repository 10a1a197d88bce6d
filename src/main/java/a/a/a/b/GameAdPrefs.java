package a.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

/** The game-ad module's stored settings (the game page's address under "url"). */
public final class GameAdPrefs {
    private final SharedPreferences prefs;

    private GameAdPrefs(Context context) {
        prefs = context.getSharedPreferences("gamead", Context.MODE_PRIVATE);
    }

    public static GameAdPrefs of(Context context) {
        return new GameAdPrefs(context);
    }

    /** The stored string under key, or defValue when none is stored. */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
