package a.a.a.a;

import android.webkit.ValueCallback;

import com.pelvodex.gamead.activity.MmyGameWebActivity;

/** Logs what a JavaScript function called in the game page returned. */
public final class d_2 implements ValueCallback<String> {

    public d_2(MmyGameWebActivity activity) {
    }

    @Override
    public void onReceiveValue(String value) {
        a.a.a.b.c_2.a("TAG-------", "js result: " + value);
    }
}
