// Stand-in for MoEngage's PushManager (push-marketing service): the 7.x SDK is not served on Maven Central
// and there is no GCM here, so no token ever arrives. It keeps the registered listeners, and
// onMessageReceived (a stand-in entry point) hands a push payload to the message listener.
package com.moengage.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.moengage.config.ConfigurationProvider;

public class PushManager {

    public interface OnTokenReceivedListener {
        void onGcmTokenReceived(String token);
    }

    private static PushManager instance;
    private OnTokenReceivedListener tokenObserver;
    private PushMessageListener messageListener = new PushMessageListener();

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void setTokenObserver(OnTokenReceivedListener observer) {
        tokenObserver = observer;
    }

    public void setMessageListener(PushMessageListener listener) {
        messageListener = listener;
    }

    /** Stand-in entry point: shows the push as the SDK would, if the listener wants it shown. */
    public void onMessageReceived(Context context, Bundle extras) {
        if (!messageListener.isNotificationRequired(context, extras)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) System.currentTimeMillis(), messageListener
                .onCreateNotification(context, extras, ConfigurationProvider.getInstance(context)).build());
    }
}
