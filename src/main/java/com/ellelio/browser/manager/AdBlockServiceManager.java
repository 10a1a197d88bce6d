/*
 * Binds to AdBlockService and keeps the IAdBlockService handle delivered through the connection
 * callback. Binding completes asynchronously, so getService can still return null right after
 * bindAdBlockService. unbindAdBlockService unbinds, asks the service to end its own process, and
 * drops the handle.
 */
package com.ellelio.browser.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ellelio.browser.service.AdBlockService;
import com.ellelio.browser.service.IAdBlockService;

public class AdBlockServiceManager {
    private IAdBlockService adBlockService;
    private boolean bound;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the stub itself when the service runs in this process, and a
            // proxy otherwise.
            adBlockService = IAdBlockService.IAdBlockServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the handle is cleared here. The connection stays registered, so bound stays
            // true and unbind still works.
            adBlockService = null;
        }
    };

    public void bindAdBlockService(Context ctx) {
        Intent intent = new Intent(ctx, AdBlockService.class);
        intent.setAction(AdBlockService.ACTION_BIND);
        /** Context.BIND_AUTO_CREATE 在绑定时自动创建服务。这个会导致service的onCreate会被调用，
         * 但onStartCommand不一定会被调用 */
        ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // bound is set right after the bindService call, before onServiceConnected has run.
        bound = true;
    }

    public IAdBlockService getService() {
        return adBlockService;
    }

    public void unbindAdBlockService(Context ctx) {
        if (bound) {
            ctx.unbindService(connection);
            // killProcess is reached only if a handle was delivered and not yet cleared by a
            // disconnect.
            if (adBlockService != null) {
                /** 结束广告过滤服务所在的进程 */
                try {
                    adBlockService.killProcess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                adBlockService = null;
            }
            // Clearing the bound flag makes a second unbind a no-op, because Android throws when
            // an unregistered connection is unbound.
            bound = false;
        }
    }

}
