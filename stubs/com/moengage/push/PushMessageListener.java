// Stand-in for MoEngage's PushMessageListener (push-marketing service): the 7.x SDK is not served on Maven
// Central. By default every push is shown, as a notification with the payload's title and text.
package com.moengage.push;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.moengage.config.ConfigurationProvider;

public class PushMessageListener {

    public boolean isNotificationRequired(Context context, Bundle extras) {
        return true;
    }

    public NotificationCompat.Builder onCreateNotification(Context context, Bundle extras,
                                                           ConfigurationProvider provider) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(extras.getString("gcm_title"))
                .setContentText(extras.getString("gcm_alert"))
                .setAutoCancel(true);
    }
}
