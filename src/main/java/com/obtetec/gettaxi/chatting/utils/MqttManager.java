/*
 * Wraps one Paho MQTT Android client for chat. It builds the broker address and login from the
 * MqttInfoItem that ChatManager holds, then connects over plain TCP, or over TLS when mode is
 * non-zero, using a CA certificate fetched by SFTP first. Incoming messages go to ChatManager by
 * topic prefix. Delivery confirmations update stored message status and the ChatActivity list, and
 * connection changes are shown through the activity given to setActivity. Subscriptions asked for
 * before the connection is up wait in pendingTopics and are replayed in connectComplete.
 */
package com.obtetec.gettaxi.chatting.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.api.SftpConnection;
import com.obtetec.gettaxi.chatting.item.ChatClientItem;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.view.Message;
import com.obtetec.gettaxi.chatting.view.MessagesFixtures;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {

    private static final String TAG = "[fl][MQTT]";
    private TaxiApp app;
    public MqttAndroidClient mqttAndroidClient;
    private MqttConnectOptions mqttConnectOptions;
    /**
     * Static, so it is shared by every instance; while it is null, getInstance builds a fresh
     * instance on each call and rereads it from ChatManager.
     */
    private static MqttInfoItem mqttInfoItem;
    private static MqttManager sInstance;
    /**
     * Only a ChatActivity held here gets connection status and delivery updates; any other
     * activity is kept only as the Toast context in publishChatItem.
     */
    private Activity activity;
    // Topics asked for before the connection completed; subscribed in connectComplete
    private final List<String> pendingTopics = new ArrayList<>();

    MqttManager() {
        init();
    }

    /**
     * Returns the cached instance once an MqttInfoItem has been loaded. Until then, each call
     * reruns init, so callers may get a different object each time and nothing connects.
     */
    public static MqttManager getInstance() {
        if (sInstance == null || mqttInfoItem == null) {
            sInstance = new MqttManager();
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    private void init() {
        // Builds nothing unless the MqttInfoItem exists and has a client id; in that case
        // mqttAndroidClient stays null, and every public method below checks for that.
        app = (TaxiApp) TaxiApp.getAppContext();
        Log.d(TAG, "startProcess");
        mqttInfoItem = ChatManager.getInstance().getMqttInfoItem();
        if (mqttInfoItem != null && mqttInfoItem.get_client_id() != null) {
            String serverURI = String.format(Locale.TAIWAN, "tcp://%s:%d", mqttInfoItem.get_host(), mqttInfoItem.get_port());
            String serverURI_SSL = String.format(Locale.TAIWAN, "ssl://%s:%d", mqttInfoItem.get_ssl_host(), mqttInfoItem.get_ssl_port());
            if (mqttInfoItem.get_mode() != 0) {
                serverURI = serverURI_SSL;
            }
            // create mqtt client
            mqttAndroidClient = new MqttAndroidClient(app, serverURI, mqttInfoItem.get_client_id(), Ack.AUTO_ACK, null);
            mqttConnectOptions = new MqttConnectOptions();
            mqttConnectOptions.setAutomaticReconnect(true);
            // A persistent session lets the broker keep this client id's subscriptions and queued
            // QoS messages across reconnects.
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName(app.getMemberProfile().getPhone());
            // The password is the last four characters of the member's phone, e.g. "0912345678"
            // gives "5678"; a phone shorter than four characters makes substring throw here.
            mqttConnectOptions.setPassword(app.getMemberProfile().getPhone().substring(app.getMemberProfile().getPhone().length()-4).toCharArray());

            // TLS needs the socket factory before connecting, so the connect is deferred to
            // getCertificate's onPostExecute; plain mode connects at once.
            if (mqttInfoItem.get_mode() != 0) {
                getCertificate();
            } else {
                connectToServer();
            }
        }
        if (mqttAndroidClient != null) {
            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Copies and clears the queue under the same lock that subscribe uses, then
                    // subscribes outside the lock. A topic that arrives while the client has just
                    // dropped again is put back into the queue by subscribe.
                    List<String> topics;
                    synchronized (pendingTopics) {
                        topics = new ArrayList<>(pendingTopics);
                        pendingTopics.clear();
                    }
                    for (String topic : topics) subscribe(topic);
                    // only update the connection status on reconnect
                    if (activity instanceof ChatActivity && reconnect) {
                        ((ChatActivity) activity).showMQTTConnectStatus(reconnect && MqttManager.getInstance().isConnected());
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).showMQTTConnectStatus(false);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    Log.d(TAG, "messageArrived, topic=" + topic + ", msg=" + new String(message.getPayload()));
                    // Topics beginning "cmd/" carry control commands and all others carry chat
                    // messages; a null topic is dropped.
                    if (topic != null) {
                        if (topic.startsWith("cmd/")) {
                            ChatManager.getInstance().parseCmdMessage(topic, message);
                        } else {
                            ChatManager.getInstance().parseChatMessage(topic, message);
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    // Fires after a publish from this client completes at its QoS. The payload is
                    // read back as the JSON written by publishChatItem.
                    try {
                        String messageText = new String(token.getMessage().getPayload());
                        JSONObject obj = new JSONObject(messageText);
                        ChatItem chatItem = new ChatItem(obj);
                        Message message;
                        // Own messages are marked "msg_deliver" and others' "msg_read". The status
                        // is stored under the current ChatActivity work id and its custom-service
                        // flag.
                        chatItem.setCmd(chatItem.getMine() ? "msg_deliver" : "msg_read");
                        ChatPreferences.setChatItemStatus(ChatActivity.workId, ChatActivity.isCustomService, chatItem.getMsgId(), chatItem.getCmd());
                        // text or image sent by this user
                        if (chatItem.getChat() != null && chatItem.getMine()) {
                            // A non-empty text builds a text message; otherwise the entry is
                            // treated as an image and uses the chat's file.
                            if (chatItem.getChat().getText() != null && chatItem.getChat().getText().length() > 0) {
                                message = MessagesFixtures.getTextMessage(chatItem.getMsgId(), chatItem.getTextMsg(), "", ChatUtils.getDateFromTimeStamp(chatItem.getTimeStamp()), chatItem.getMine(), "", "", "", "msg_deliver", "");
                            } else {
                                message = MessagesFixtures.getImageMessage(chatItem.getMsgId(), chatItem.getChat().get_file(), ChatUtils.getDateFromTimeStamp(chatItem.getTimeStamp()), chatItem.getMine(), "", "", "", "msg_deliver");
                            }
                            if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).updateAdapter(message.getId(), message);
                            }
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // A payload that is not JSON escapes the callback as a RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getCertificate() {
        // ssl certification
        new AsyncTask<Void, Void, SSLSocketFactory>() {

            @Override
            protected SSLSocketFactory doInBackground(Void... voids) {
                try {
                    // get ca file from sftp
                    String caFile = SftpConnection.downloadFile(app, mqttInfoItem.getSslCaHost(), mqttInfoItem.getSslCaPort(),
                            mqttInfoItem.getSslCaUserName(), mqttInfoItem.getSslCaPassword(), mqttInfoItem.getSslCaFile());
                    Certificate ca;
                    // downloadFile returns a name that is resolved inside the app's files
                    // directory, so the download is expected to land there.
                    try (FileInputStream is = new FileInputStream(new File(app.getFilesDir(), caFile))) {
                        // load the CA certificate into a key store
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        ca = cf.generateCertificate(is);
                    }
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Loading with null creates an empty in-memory key store; its single entry
                    // "ca" becomes the only trust anchor for the broker connection.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);

                    // create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    // create an SSLSocketFactory that uses our TrustManager
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    // No key managers are passed, so the client presents no certificate of its
                    // own; only the server certificate is checked against the CA.
                    sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
                    return sslContext.getSocketFactory();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(SSLSocketFactory sslSocketFactory) {
                // On failure the client stays unconnected. Nothing here retries, so a later
                // connectToServer call would connect without the TLS socket factory.
                if (sslSocketFactory == null) {
                    Log.d(TAG, "getCertificate, ssl socket factory unavailable");
                    return;
                }
                // Runs on the main thread after doInBackground, so the options are complete before
                // connectToServer reads them.
                mqttConnectOptions.setSocketFactory(sslSocketFactory);
                connectToServer();
            }
        }.execute();
    }

    public void connectToServer() {
        if (mqttAndroidClient != null) {
            // The connect call runs on a new thread. Its outcome arrives later through the
            // listener, not as a return value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // From Android O (API 26) on, connecting is skipped while the app is not
                        // in the foreground; no retry is scheduled here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!isAppOnForeground(app, app.getPackageName())) {
                                return;
                            }
                        }

                        Log.d(TAG, "startProcess connectToServer");
                        mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Log.d(TAG, "startProcess connectToServer, onSuccess");
                                // We will set the DisconnectedBufferOptions class with the visibility to manage what happens to our buffered messages
                                DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                                disconnectedBufferOptions.setBufferEnabled(true);
                                // While disconnected, up to 100 outgoing messages are held in
                                // memory only (not persisted). With delete-oldest off, the oldest
                                // are not dropped when the buffer is full.
                                disconnectedBufferOptions.setBufferSize(100);
                                disconnectedBufferOptions.setPersistBuffer(false);
                                disconnectedBufferOptions.setDeleteOldestMessages(false);
                                mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                                // Clears stored expiry data once the broker accepts the
                                // connection, before the UI is told it is connected.
                                ChatPreferences.removeExpireTimeInfo();
                                if (activity instanceof ChatActivity) {
                                    ((ChatActivity) activity).showMQTTConnectStatus(true);
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                // Failures are only logged; the activity's status indicator is not
                                // changed here.
                                Log.d(TAG, "connectToServer, onFailure", exception);
                                exception.printStackTrace();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    public void subscribe(String topic) {
        Log.d(TAG, "subscribe, topic= " + topic);
        // Null or empty topics and a missing client are ignored. The connected check and the
        // enqueue share the lock that connectComplete drains with, so a topic cannot be added
        // between the copy and the clear and be lost.
        if (mqttAndroidClient != null && topic != null && topic.length() > 0) {
            synchronized (pendingTopics) {
                if (!mqttAndroidClient.isConnected()) {
                    pendingTopics.add(topic);
                    return;
                }
            }
            try {
                // QoS 2 asks the broker for exactly-once delivery on this topic; a failed
                // subscribe is only logged and not re-queued.
                int qos = 2;
                mqttAndroidClient.subscribe(topic, qos, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.d(TAG, "subscribe, onSuccess, topic= " + topic);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.d(TAG, "subscribe, onFailure");
                    }
                });

            } catch (Exception e) {
                System.err.println("Exception whilst subscribing");
                e.printStackTrace();
            }
        }
    }

    public void unsubscribe(String topic) {
        // Only the client and a non-empty server URI are checked; the topic itself is passed
        // through unchecked.
        if (mqttAndroidClient != null && mqttAndroidClient.getServerURI().length() > 0) {
            try {
                mqttAndroidClient.unsubscribe(topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * chatItem takes precedence: chatClientItem is serialized only when chatItem is null. Both
     * become JSON published at QoS 2, and the later deliveryComplete callback reads that JSON
     * back.
     */
    public void publishChatItem(String topic, ChatItem chatItem, ChatClientItem chatClientItem) {
        if (topic != null && mqttAndroidClient != null) {
            MqttMessage message = new MqttMessage();
            if (chatItem != null) {
                // Records the conversation id derived from the topic in ChatManager before
                // sending.
                String wid = ChatUtils.getWidFromTopic(topic);
                ChatManager.getInstance().setCurrentChatWid(wid);
                JSONObject chatObj = new JSONObject();
                JSONObject textObj = new JSONObject();
                try {
                    textObj.put("text", chatItem.getChat().getText());
                    textObj.put("file", chatItem.getChat().get_file());
                    chatObj.put("chat", textObj);
                    chatObj.put("cmd", chatItem.getCmd());
                    chatObj.put("mine", chatItem.getMine());
                    chatObj.put("msg_id", chatItem.getMsgId());
                    chatObj.put("time_stamp", chatItem.getTimeStamp());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // msg_id must be a decimal integer string; a value such as "a1" makes
                // Integer.valueOf throw NumberFormatException to the caller, outside the try.
                message.setId(Integer.valueOf(chatItem.getMsgId()));
                message.setPayload(chatObj.toString().getBytes());
                message.setQos(2);
            } else if (chatClientItem != null) {
                JSONObject chatObj = new JSONObject();
                try {
                    chatObj.put("client_id", chatClientItem.getClientId());
                    chatObj.put("cmd", chatClientItem.getCmd());
                    chatObj.put("from_client_id", chatClientItem.getFromClientId());
                    chatObj.put("mine", chatClientItem.isMine());
                    chatObj.put("msg_id", chatClientItem.getMsgId());
                    chatObj.put("time_stamp", chatClientItem.getTimeStamp());
                    chatObj.put("topic", chatClientItem.getTopic());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                message.setId(Integer.valueOf(chatClientItem.getMsgId()));
                message.setPayload(chatObj.toString().getBytes());
                message.setQos(2);
            }
            try {
                // The bare prefix "cmd/" with no suffix is never published; that case, like a null
                // payload, shows a short failure Toast instead.
                if (mqttAndroidClient != null && !topic.equals("cmd/") && message.getPayload() != null) {
                    // publish returns at once; completion is reported through the client's
                    // deliveryComplete callback set in init.
                    mqttAndroidClient.publish(topic, message);
                    Log.d(TAG, "publishChatItem, topic=" + topic + " / msg = " + new String(message.getPayload()));
                } else {
                    Toast.makeText(activity, "Failure: 伺服器連結失敗", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only if some running process has foreground importance and a name equal to the
     * package name; a null process list counts as background.
     */
    private boolean isAppOnForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        // False both when no client was built and when the client is between connections.
        return mqttAndroidClient != null && mqttAndroidClient.isConnected();
    }
}
