package io.emma.android.push;

import app.core.CallEventsHub;
import app.core.EmmaCore;
import app.core.DebugLog;
import app.core.ContextHolder;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Class for processing FCM messages.
 * The FCM service will call onMessageReceived and onNewToken when it receives push messages and
 * when it gets its token respectively.
 * We catch these and do the operations needed.
 */
public class EMMAFcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload of the message is handed to the core.
        EmmaCore.INSTANCE.handleMessage(getApplicationContext(), remoteMessage.getData());
        // Video consultation pushes (a "data" value) go to the video call SDK's handler.
        if (remoteMessage.getData().containsKey("data")) {
            try {
                CallEventsHub.INSTANCE.handlePush(remoteMessage, getApplicationContext());
            } catch (java.io.IOException e) {
                DebugLog.error(e);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Context context = this.getApplicationContext();
        // Failures while saving the token are logged and swallowed so this callback never throws.
        try {
            ContextHolder contextHolder = new ContextHolder(context);
            contextHolder.config.setPushToken(token);
        } catch (Throwable t) {
            DebugLog.error(t);
        }

    }
}
