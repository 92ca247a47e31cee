package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;

/** The chat's camera button: the camera writes its photo through the app's file provider, and the photo is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatCameraTest {
    private static Mosquitto broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = Mosquitto.start();
    }

    @AfterClass
    public static void stopBroker() {
        if (broker != null) broker.stop();
    }

    @Test
    public void cameraPhotoIsSentIntoTheChat() throws Exception {
        StandInServer server = StandInServer.start();
        Mosquitto.Ride ride = broker.ride(server);
        TaxiApp app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ride.coming.get().findViewById(R.id.btn_chatting).performClick();
        ChatActivity chat = Screens.open(ride.coming.get(), ChatActivity.class);
        Screens.find(chat.findViewById(R.id.id_chat_input_bar), v -> v instanceof ImageButton).performClick();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.id_chat_camera_button).performClick();

        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obtetec.ataxi.fileprovider", output.getAuthority());
        // The camera app writes the photo where it was told.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        RecyclerView messages = chat.findViewById(R.id.messagesList);
        Screens.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals(ride.wid, server.last("/ccMqtt/cgi.py36/get.do/uploadImage").form.get("wid"));
        ride.close();
    }
}
