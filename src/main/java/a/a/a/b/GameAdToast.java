package a.a.a.b;

import android.content.Context;
import android.widget.Toast;

/** The game-ad module's short messages. */
public final class GameAdToast {
    private GameAdToast() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
