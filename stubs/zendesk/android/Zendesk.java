// Stand-in for the Zendesk SDK (not served here; no support service to reach): initialising always
// succeeds (the success callback runs on the main thread) and the messaging it hands out only logs.
package zendesk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import zendesk.android.messaging.Messaging;
import zendesk.messaging.android.DefaultMessagingFactory;

public final class Zendesk {
    private static final Zendesk INSTANCE = new Zendesk();

    private Messaging messaging = new Messaging();

    private Zendesk() {
    }

    public static Zendesk getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context, String channelKey, SuccessCallback<Zendesk> successCallback,
                                  FailureCallback<Throwable> failureCallback, DefaultMessagingFactory messagingFactory) {
        Log.i("Zendesk", "initialize");
        INSTANCE.messaging = messagingFactory.create();
        new Handler(Looper.getMainLooper()).post(() -> successCallback.onSuccess(INSTANCE));
    }

    public Messaging getMessaging() {
        return messaging;
    }
}
