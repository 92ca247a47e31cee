package com.obtetec.gettaxi.chatting;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.chatting.canmsg.ChatCanMsgMgr;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.DispatchService;
import com.obtetec.standin.server.StandInServer;

import info.mqtt.android.service.MqttAndroidClient;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Debian's mosquitto, the chat's MQTT broker, on a free port of this machine: started for a test class as its
 * {@code @ClassRule}, or for one test by start() and stop().
 */
public final class Mosquitto extends ExternalResource {
    public int port;
    private Process process;

    public static Mosquitto start() throws Exception {
        Mosquitto broker = new Mosquitto();
        broker.before();
        return broker;
    }

    @Override
    protected void before() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.writeString(conf.toPath(), "listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n");
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        process = new ProcessBuilder(exe, "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end || !process.isAlive()) throw new IllegalStateException("mosquitto did not start", e);
            }
        }
    }

    @Override
    protected void after() {
        if (process != null) process.destroy();
    }

    public void stop() {
        after();
    }

    /**
     * A member's ride whose car is coming, its chat on this broker: the operator names the broker, the saved member
     * starts the app afresh and calls a car (RouterJoinsTest.memberWithARide), the Controller opens CarComing, which
     * gets the broker and the ride's topics through the app's own requests and subscribes to them; then the ride's
     * driver joins the broker.
     */
    public Ride ride(StandInServer server) throws Exception {
        server.chat.broker("127.0.0.1", port);
        Intent toController = RouterJoinsTest.memberWithARide(server, 2);
        // A fresh app process after the login, whose chat manager has the broker's settings before the car screen asks
        // for the ride's topics: the screen's own settings request hands them to no one, so a topic answered before
        // the manager's settings would be dropped (a race of the app's two requests).
        freshProcess();
        ChatManager.getInstance();
        Screens.waitFor(() -> ChatManager.getInstance().getMqttInfoItem() != null);
        ActivityController<CarComing> coming = Robolectric.buildActivity(CarComing.class,
                Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), CarComing.class)).setup();
        TaxiApp app = ApplicationProvider.getApplicationContext();
        Ride ride = new Ride(coming, server.dispatch.work(app.getFocusWork().getWorkId()), port);
        // Logging in, calling, connecting and subscribing take a while on a busy machine: up to 15 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(subscribed(ride.memberCmd) && subscribed(ride.toMember)); )
            Screens.settle();
        Screens.waitFor(() -> subscribed(ride.memberCmd) && subscribed(ride.toMember));
        return ride;
    }

    /** The ride, its car screen and its driver: a client of the broker on his chat and command topics. */
    public static final class Ride {
        public final ActivityController<CarComing> coming;
        public final String wid, toDriver, toMember, driverCmd, memberCmd;
        private final MqttClient driver;
        private final BlockingQueue<String[]> heard = new LinkedBlockingQueue<>();

        Ride(ActivityController<CarComing> coming, DispatchService.Work work, int port) throws Exception {
            this.coming = coming;
            wid = work.id;
            String member = "user." + work.phone, driverId = "mid." + work.car.optString("mid");
            toDriver = "chat/" + wid + "/" + member + "/" + driverId;
            toMember = "chat/" + wid + "/" + driverId + "/" + member;
            driverCmd = "cmd/" + driverId;
            memberCmd = "cmd/" + member;
            driver = new MqttClient("tcp://127.0.0.1:" + port, driverId, new MemoryPersistence());
            driver.connect();
            IMqttMessageListener ear = (t, m) -> heard.add(new String[]{t, new String(m.getPayload())});
            driver.subscribe(new String[]{toDriver, driverCmd}, new int[]{2, 2}, new IMqttMessageListener[]{ear, ear});
        }

        /** The driver writes to the member. */
        public void says(String text, String msgId) throws Exception {
            publish(toMember, new JSONObject().put("chat", new JSONObject().put("text", text)).put("client_id", driver.getClientId())
                    .put("msg_id", msgId).put("mine", true).put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000)));
        }

        /** The driver tells the member that he read her message. */
        public void reads(String msgId) throws Exception {
            publish(memberCmd, new JSONObject().put("cmd", "msg_read").put("client_id", driver.getClientId()).put("msg_id", msgId)
                    .put("time_stamp", System.currentTimeMillis() / 1000));
        }

        private void publish(String topic, JSONObject message) throws Exception {
            driver.publish(topic, message.toString().getBytes(), 2, false);
        }

        /** The next message the driver hears on topic (others skipped). */
        public JSONObject heardOn(String topic) throws Exception {
            for (String[] message = heard.poll(10, TimeUnit.SECONDS); message != null; message = heard.poll(10, TimeUnit.SECONDS)) {
                if (message[0].equals(topic)) return new JSONObject(message[1]);
            }
            throw new AssertionError("nothing heard on " + topic);
        }

        /** The driver leaves, the car screen closes and the app's connection ends. */
        public void close() throws Exception {
            driver.disconnect();
            coming.pause().stop().destroy();
            freshProcess();
        }
    }

    private static boolean subscribed(String topic) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[fl][MQTT]")) {
            if (item.msg.equals("subscribe, onSuccess, topic= " + topic)) return true;
        }
        return false;
    }

    /** The chat managers are process-wide singletons: as a fresh app process, none of an earlier test's is left. */
    private static void freshProcess() throws Exception {
        ChatManager.clearInstance();
        Field canned = ChatCanMsgMgr.class.getDeclaredField("sInstance");
        canned.setAccessible(true);
        canned.set(null, null);
        Field instance = MqttManager.class.getDeclaredField("sInstance"), info = MqttManager.class.getDeclaredField("mqttInfoItem");
        instance.setAccessible(true);
        info.setAccessible(true);
        MqttManager old = (MqttManager) instance.get(null);
        if (old != null && old.mqttAndroidClient != null) {
            Field client = MqttAndroidClient.class.getDeclaredField("client");
            client.setAccessible(true);
            MqttAsyncClient paho = (MqttAsyncClient) client.get(old.mqttAndroidClient);
            try {
                paho.disconnectForcibly(0, 1000, false);
                paho.close();
            } catch (MqttException ignored) {
                // already closed
            }
        }
        instance.set(null, null);
        info.set(null, null);
    }
}
