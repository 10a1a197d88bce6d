package com.ellelio.browser.safe.ssl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SSL errors waiting for the user's answer on SSLDialog, each under an id that the
 * dialog receives as the "SafeSslErrorContext" extra. An answered error leaves the manager, so a
 * later lookup of its id finds nothing.
 */
public class SslErrorManager {

    private static SslErrorManager instance;
    private final Map<Long, SslErrorContext> contexts = new HashMap<>();
    private long nextId = 1;

    public static synchronized SslErrorManager getInstance() {
        if (instance == null) {
            instance = new SslErrorManager();
        }
        return instance;
    }

    /** Registers an error and returns the id to pass to SSLDialog. */
    public synchronized long addErrorContext(SslErrorHandler handler, SslError error) {
        long id = nextId++;
        contexts.put(id, new SslErrorContext(id, handler, error));
        return id;
    }

    public synchronized SslErrorContext getErrorContext(long id) {
        return contexts.get(id);
    }

    private synchronized void remove(long id) {
        contexts.remove(id);
    }

    public class SslErrorContext {
        private final long id;
        private final SslErrorHandler handler;
        private final SslError sslError;

        SslErrorContext(long id, SslErrorHandler handler, SslError sslError) {
            this.id = id;
            this.handler = handler;
            this.sslError = sslError;
        }

        public void proceed() {
            remove(id);
            handler.proceed();
        }

        public void cancel() {
            remove(id);
            handler.cancel();
        }

        public SslError getSslError() {
            return sslError;
        }
    }
}
