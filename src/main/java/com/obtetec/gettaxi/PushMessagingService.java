package com.obtetec.gettaxi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obtetec.gettaxi.asynctask.NotificationRecorder;
import com.obtetec.util.NotificationTool;

/**
 * The app's Firebase messaging service (registered in the manifest for com.google.firebase.MESSAGING_EVENT): a push's
 * receipt is reported (its "pushSn", NotificationTool.notificationRecord) and its data goes to
 * NotificationTool.showNotification, which shows it and whose tap opens PickTeam with the data; a new registration
 * token is kept by TaxiApp, whose getFcmToken the server calls send.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationTool.notificationRecord((TaxiApp) getApplication(), remoteMessage.getData().get("pushSn"), NotificationRecorder.ACTION_RECEIVE);
        NotificationTool.showNotification(this, remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        ((TaxiApp) getApplication()).setFcmToken(token);
    }
}
