/*
 * Gives download code one object for the clock, connectivity, roaming and broadcasts, all reached
 * through the context it is given. When the connectivity service is missing, the queries log a
 * warning and return null or false instead of throwing.
 */
package com.ellelio.browser.download_refactor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * A class that wraps around system features that are reachable via the
 * application context.
 */
public class SystemFacade {
    private Context context;

    /**
     * Constructor
     *
     * @param context the application context
     */
    public SystemFacade(Context context) {
        this.context = context;
    }

    /**
     * Returns the current system time, expressed as the number of milliseconds since January 1,
     * 1970, 00:00:00.0 UTC.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the active network information.
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Returns null both when the service is missing and when there is no active network, so
        // callers should treat null as offline.
        if (connectivity == null) {
            Log.w("downloads", "couldn't get connectivity manager");
            return null;
        }

        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null) {
            Log.v("downloads", "network is not available");
            return null;
        }
        return activeInfo;
    }

    /**
     * Both retry getters return a fixed 0 rather than any value read from the system.
     */
    public Long getRetryAfter() {
        return 0L;
    }

    public Long getMaxRetryDelay() {
        return 0L;
    }

    /**
     * Returns whether the active network is metered.
     */
    public boolean isNetworkMetered() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.w("downloads", "couldn't get connectivity manager");
            return false;
        }

        // Android reports whether the current active network is metered.
        return connectivity.isActiveNetworkMetered();
    }

    /**
     * Returns whether the network is roaming.
     */
    public boolean isRoaming() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.w("downloads", "couldn't get connectivity manager");
            return false;
        }

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Only a mobile network counts, so any other connection type is never reported as roaming.
        boolean isMobile = (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Short-circuit evaluation means the telephony roaming state is only read when the active
        // network is mobile.
        boolean isRoaming = isMobile && tm.isNetworkRoaming();
        if (isRoaming) {
            Log.v("downloads", "network is roaming");
        }
        return isRoaming;
    }

    /**
     * Sends the intent through the stored context with no receiver permission.
     */
    public void broadcastIntent(Intent intent) {
        context.sendBroadcast(intent);
    }
}
