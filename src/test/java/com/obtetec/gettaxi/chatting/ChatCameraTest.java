package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

/**
 * The chat's camera button: the camera writes its photo through the app's file provider, and the photo is sent and
 * shown as the album's picture is (ChatScreensTest).
 */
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
        ChatActivity chat = ChatScreensTest.pictureButton(ride, R.id.id_chat_camera_button);

        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obtetec.ataxi.fileprovider", output.getAuthority());
        // The camera app writes the photo where it was told.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            ChatScreensTest.picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        ChatScreensTest.pictureIsSentAndShown(server, ride, chat);
    }
}
