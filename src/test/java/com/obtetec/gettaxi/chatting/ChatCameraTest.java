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

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;

/** The chat's camera button: the camera writes its photo through the app's file provider, and the photo is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatCameraTest {

    @Test
    @SuppressWarnings("unchecked")
    public void cameraPhotoIsSentIntoTheChat() throws Exception {
        TaxiApp app = Screens.login(null);
        // The chat service's answer (GetMqttInfo), as ChatManager keeps it (as ChatScreensTest gives it).
        Field handler = ChatManager.class.getDeclaredField("getMqttInfoHandler");
        handler.setAccessible(true);
        ((OnTaskCompleted<MqttInfoItem>) handler.get(ChatManager.getInstance())).onTaskCompleted(new Gson().fromJson(
                "{\"status\":\"OK\",\"msg\":\"\",\"client_id\":\"user.0912345678\",\"topic_list\":[]}", MqttInfoItem.class));
        ChatPreferences.setChatInfoWithWid("W58", ChatManager.CHAT_STATUS_ANSWER, "chat/W58/pub", "chat/W58/sub");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ChatActivity chat = Screens.start(ChatActivity.class, new Intent().putExtra("wid", "W58").putExtra("title", "ABC-123"));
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
        assertEquals("W58", StandInServer.start().last("/ccMqtt/cgi.py36/get.do/uploadImage").form.get("wid"));
    }
}
