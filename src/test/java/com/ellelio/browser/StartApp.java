package com.ellelio.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ellelio.browser.activity.SplashActivity;
import com.ellelio.browser.testing.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Launches the app from its launcher
 * activity as the manifest declares it, agrees to the privacy dialog, follows the intent to the
 * browser and prints what each screen shows. Not part of the test suite (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendServer.ensureStarted();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView(), "  ");
            System.out.println("-- agree: " + ((TextView) dialog.findViewById(R.id.common_btn_middle)).getText());
            dialog.findViewById(R.id.common_btn_middle).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(splash.getApplication()).getNextStartedActivity();
        System.out.println("-> " + next);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity browser = Robolectric.buildActivity(cls, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + browser.getClass().getSimpleName());
        print(browser.getWindow().getDecorView(), "  ");
        // The browser checks for an update after 1.5 s and for new rule files after 8 s.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(50);
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            System.out.println("-- dialog");
            print(latest.getWindow().getDecorView(), "  ");
        }
        String[] files = browser.getFilesDir().list();
        System.out.println("-- files: " + (files == null ? "[]" : java.util.Arrays.toString(files)));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Prints the shown views that carry text, with their id names. */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? idName(v) : "";
        if (v instanceof EditText) {
            System.out.println(indent + "[" + id + "] edit: \"" + ((EditText) v).getText() + "\" hint: \"" + ((EditText) v).getHint() + "\"");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "[" + id + "] " + ((TextView) v).getText());
        } else if (!id.isEmpty() && !(v instanceof ViewGroup)) {
            System.out.println(indent + "[" + id + "] " + v.getClass().getSimpleName());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + (id.isEmpty() ? "" : " "));
            }
        }
    }

    private static String idName(View v) {
        try {
            return ApplicationProvider.getApplicationContext().getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
