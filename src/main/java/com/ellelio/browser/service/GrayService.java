/*
 * Service that moves itself into the foreground when started, using notification ID 1001. Below
 * API 18 it passes an empty Notification. From API 18 it first starts GrayInnerService and then
 * posts its own notification. On API 26 and later it creates a minimum-importance channel first,
 * since Notification.Builder there needs a channel ID. GrayInnerService goes foreground with the
 * same ID and channel, then removes its notification and stops itself.
 */
package com.ellelio.browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class GrayService extends Service {
    private static final int NOTIFICATION_ID = 1001;
    private String channelId = "1";
    private String channelName = "foreverchannel";
    private Notification.Builder builder = null;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动前台service
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else {
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            if (Build.VERSION.SDK_INT < 26) {
                builder = new Notification.Builder(this);
            } else {
                // Calling createNotificationChannel again with the same ID does not create a
                // second channel, so repeated starts are harmless.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(this,channelId);
            }
            // builder is assigned in both branches above, so it is not null here.
            startForeground(NOTIFICATION_ID, builder.build());
        }

        return super.onStartCommand(intent, flags, startId);

    }
    public static class GrayInnerService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (Build.VERSION.SDK_INT < 26) {
                startForeground(NOTIFICATION_ID, new Notification.Builder(this).build());
            } else {
                // These literals equal GrayService's channelId and channelName, so both services
                // use one channel.
                NotificationChannel notificationChannel = new NotificationChannel("1", "foreverchannel", NotificationManager.IMPORTANCE_MIN);
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                startForeground(NOTIFICATION_ID, new Notification.Builder(this,"1").build());
            }
            // This removes this service's foreground notification, and stopSelf then ends the
            // service within the same start call.
            stopForeground(true);// 移除通知
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

    }

}
