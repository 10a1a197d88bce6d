package a.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

/** The game-ad module's stored settings (the game page's address under "url"). */
public final class d_2 {
    private final SharedPreferences prefs;

    private d_2(Context context) {
        prefs = context.getSharedPreferences("gamead", Context.MODE_PRIVATE);
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    /** The stored string under key, or defValue when none is stored. */
    public String a(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
