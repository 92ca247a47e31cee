// Stand-in for the info.mqtt Android MQTT service (not served here): a small replacement that hands
// each call on to the served paho MqttAsyncClient (in-memory persistence when none is given). As
// the Android service does, it calls the app's callback and action listeners on the main thread,
// and the delivery token handed to deliveryComplete still holds the message that was published.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.HashMap;
import java.util.Map;

public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";

    private final String serverURI;
    private final MqttAsyncClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<IMqttDeliveryToken, IMqttDeliveryToken> sentTokens = new HashMap<>();
    private MqttCallback callback;

    /**
     * The context and ackType arguments are ignored here. The real client uses the context to bind
     * its background MqttService, and connect, subscribe and publish run through that service;
     * here each call goes straight to the paho client in this process.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType,
                             MqttClientPersistence persistence) {
        this.serverURI = serverURI;
        try {
            client = new MqttAsyncClient(serverURI, clientId,
                    persistence != null ? persistence : new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                mainHandler.post(() -> {
                    if (callback instanceof MqttCallbackExtended) {
                        ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI);
                    }
                });
            }

            @Override
            public void connectionLost(Throwable cause) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.connectionLost(cause);
                    }
                });
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        try {
                            callback.messageArrived(topic, message);
                        } catch (Exception e) {
                            Log.e(TAG, "messageArrived failed, topic=" + topic, e);
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                mainHandler.post(() -> {
                    IMqttDeliveryToken sent;
                    synchronized (sentTokens) {
                        sent = sentTokens.remove(token);
                    }
                    if (callback != null) {
                        callback.deliveryComplete(sent != null ? sent : token);
                    }
                });
            }
        });
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public String getServerURI() {
        return serverURI;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.connect(options, userContext, onMainThread(callback));
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        client.setBufferOpts(bufferOpts);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.subscribe(topic, qos, userContext, onMainThread(callback));
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client.unsubscribe(topic);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        synchronized (sentTokens) {
            IMqttDeliveryToken token = client.publish(topic, message);
            IMqttDeliveryToken sent = new SentToken(token, message);
            sentTokens.put(token, sent);
            return sent;
        }
    }

    private IMqttActionListener onMainThread(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                mainHandler.post(() -> listener.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                mainHandler.post(() -> listener.onFailure(asyncActionToken, exception));
            }
        };
    }

    /** paho's own token forgets its message once delivered; this one keeps it. */
    private static final class SentToken implements IMqttDeliveryToken {
        private final IMqttDeliveryToken token;
        private final MqttMessage message;

        SentToken(IMqttDeliveryToken token, MqttMessage message) {
            this.token = token;
            this.message = message;
        }

        @Override
        public MqttMessage getMessage() {
            return message;
        }

        @Override
        public void waitForCompletion() throws MqttException {
            token.waitForCompletion();
        }

        @Override
        public void waitForCompletion(long timeout) throws MqttException {
            token.waitForCompletion(timeout);
        }

        @Override
        public boolean isComplete() {
            return token.isComplete();
        }

        @Override
        public MqttException getException() {
            return token.getException();
        }

        @Override
        public void setActionCallback(IMqttActionListener listener) {
            token.setActionCallback(listener);
        }

        @Override
        public IMqttActionListener getActionCallback() {
            return token.getActionCallback();
        }

        @Override
        public IMqttAsyncClient getClient() {
            return token.getClient();
        }

        @Override
        public String[] getTopics() {
            return token.getTopics();
        }

        @Override
        public void setUserContext(Object userContext) {
            token.setUserContext(userContext);
        }

        @Override
        public Object getUserContext() {
            return token.getUserContext();
        }

        @Override
        public int getMessageId() {
            return token.getMessageId();
        }

        @Override
        public int[] getGrantedQos() {
            return token.getGrantedQos();
        }

        @Override
        public boolean getSessionPresent() {
            return token.getSessionPresent();
        }

        @Override
        public MqttWireMessage getResponse() {
            return token.getResponse();
        }
    }
}
