package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.safe.ssl.SSLDialog;
import com.ellelio.browser.safe.ssl.SslErrorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The SSL error screen answers the page's SSL error once, with the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class SslDialogTest {

    /** Records the answers the page's error gets. */
    public static class Handler extends SslErrorHandler {
        public final List<String> answers = new ArrayList<>();

        @Override
        public void proceed() {
            answers.add("proceed");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }
    }

    private ActivityController<SSLDialog> open(Handler handler) {
        long id = SslErrorManager.getInstance().addErrorContext(handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null));
        Intent intent = new Intent().putExtra("SafeSslErrorContext", id);
        return Robolectric.buildActivity(SSLDialog.class, intent).setup();
    }

    @Test
    public void continueProceedsOnceAndCancelCancels() {
        Handler first = new Handler();
        ActivityController<SSLDialog> controller = open(first);
        SSLDialog dialog = controller.get();
        assertEquals(dialog.getString(R.string.ssl_untrusted),
                ((TextView) dialog.findViewById(R.id.error_info)).getText().toString());
        dialog.findViewById(R.id.btn_continue).performClick();
        controller.pause().stop().destroy();
        assertEquals("[proceed]", first.answers.toString());

        Handler second = new Handler();
        ActivityController<SSLDialog> other = open(second);
        other.get().findViewById(R.id.btn_cancel).performClick();
        other.pause().stop().destroy();
        assertEquals("[cancel]", second.answers.toString());
        assertTrue(other.get().isFinishing());
    }
}
