package a.a.a.a;

import a.a.a.b.GameAdLog;

import android.webkit.ValueCallback;

import com.pelvodex.gamead.activity.MmyGameWebActivity;

/** Logs what a JavaScript function called in the game page returned. */
public final class JsResultLogger implements ValueCallback<String> {

    public JsResultLogger(MmyGameWebActivity activity) {
    }

    @Override
    public void onReceiveValue(String value) {
        GameAdLog.d("TAG-------", "js result: " + value);
    }
}
