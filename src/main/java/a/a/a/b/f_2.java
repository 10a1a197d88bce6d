package a.a.a.b;

import android.content.Context;
import android.widget.Toast;

/** The game-ad module's short messages. */
public final class f_2 {
    private f_2() {
    }

    public static void a(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
