package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.chatting.activity.ChatPhotoActivity;
import com.obtetec.gettaxi.chatting.view.CustomOutComingImageMessageViewHolder;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.standin.server.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The chat room list (a room opens its chat, or goes back to the chat that asked), and a picture from the album or the
 * camera sent into a ride's chat (on Debian's mosquitto, started here) and shown full screen. On a phone's screen
 * (1080 x 1920 px): the room sizes its message list on the window's first layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatScreensTest {
    @ClassRule
    public static final Mosquitto broker = new Mosquitto();

    @Test
    public void chatListOpensOrHandsBackTheRoom() throws Exception {
        Screens.login(null);
        ChatPreferences.setChatInfoWithWid("W55", ChatManager.CHAT_STATUS_ANSWER, "chat/W55/pub", "chat/W55/sub");
        ChatPreferences.setUserNameWithWid("W55", "ABC-123", false);
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        Page.PAGE_CHATROOM.goTo(menu, null, null);
        ChatListActivity list = Screens.open(menu, ChatListActivity.class);
        GridView rooms = list.findViewById(R.id.id_frag_chat_list);
        assertEquals(1, rooms.getAdapter().getCount());
        shadowOf(rooms).performItemClick(0);
        ChatActivity chat = Screens.open(list, ChatActivity.class);
        assertEquals("W55", chat.getIntent().getStringExtra("wid"));
        assertEquals("ABC-123", chat.getIntent().getStringExtra("title"));
        assertTrue(list.isFinishing());

        // Asked from a chat room (ChatActivity.GOTO_CHAT_LIST): the room goes back as the result.
        list = Screens.start(ChatListActivity.class, new Intent().putExtra("fromChatRoom", true));
        shadowOf((GridView) list.findViewById(R.id.id_frag_chat_list)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("W55", shadowOf(list).getResultIntent().getStringExtra("wid"));
    }

    @Test
    public void albumPictureIsUploadedShownAndOpensFullScreen() throws Exception {
        StandInServer server = StandInServer.start();
        Mosquitto.Ride ride = broker.ride(server);
        TaxiApp app = ApplicationProvider.getApplicationContext();
        File picked = new File(app.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ChatActivity chat = pictureButton(ride, R.id.id_chat_album_button);
        // The room's heading stands at its top, above its Back and call buttons.
        assertTrue(chat.findViewById(R.id.id_chat_title).isShown());
        assertTrue(Screens.top(chat.findViewById(R.id.id_chat_title)) < Screens.top(chat.findViewById(R.id.btn_back)));
        Screens.answer(chat, Intent.ACTION_CHOOSER, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        pictureIsSentAndShown(server, ride, chat);
    }

    /** The camera writes its photo through the app's file provider (under the application id), and it is sent as the album's is. */
    @Test
    public void cameraPhotoIsSentIntoTheChat() throws Exception {
        StandInServer server = StandInServer.start();
        Mosquitto.Ride ride = broker.ride(server);
        TaxiApp app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ChatActivity chat = pictureButton(ride, R.id.id_chat_camera_button);

        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obtetec.ataxi.fileprovider", output.getAuthority());
        // The camera app writes the photo where it was told.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        pictureIsSentAndShown(server, ride, chat);
    }


    /** A picture of 1600 x 1200, larger than the chat sends. */
    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /**
     * The ride's chat room, holding a message of the driver, opened with the car screen's chat button; its picture
     * button (album or camera) touched where the opened picker shows it.
     */
    static ChatActivity pictureButton(Mosquitto.Ride ride, int button) throws Exception {
        ride.says("I am outside", "7");
        Screens.waitFor(() -> ChatJobTest.history(ride).size() == 1
                && "I am outside".contentEquals(((TextView) ride.coming.get().findViewById(R.id.btn_chatting)).getText()));
        ride.coming.get().findViewById(R.id.btn_chatting).performClick();
        ChatActivity chat = Screens.open(ride.coming.get(), ChatActivity.class);
        Screens.find(chat.findViewById(R.id.id_chat_input_bar), v -> v instanceof ImageButton).performClick();
        ShadowLooper.idleMainLooper();
        Screens.tap(chat.findViewById(button));
        return chat;
    }

    /**
     * The picture() handed to the chat is uploaded as a JPEG scaled down to 1280 on its long side, with the ride's wid
     * and the member's phone; the url the server gave goes to the driver and the picture fetched from it shows, as the
     * driver's message does; pressed, it opens full screen, whose back button returns to the room. The ride ends.
     */
    static void pictureIsSentAndShown(StandInServer server, Mosquitto.Ride ride, ChatActivity chat) throws Exception {
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        Screens.waitFor(() -> messages.getAdapter().getItemCount() == 2);
        ChatJobTest.bothWaysShow(messages);
        StandInServer.Request upload = server.last("/ccMqtt/cgi.py36/get.do/uploadImage");
        assertEquals(server.dispatch.work(ride.wid).phone, upload.form.get("phone"));
        assertEquals(ride.wid, upload.form.get("wid"));
        byte[] jpeg = upload.files.get("file").data;
        assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1280, sent.getWidth());
        assertEquals(960, sent.getHeight());

        String url = ride.heardOn(ride.toDriver).getJSONObject("chat").getString("file");
        assertEquals(ride.wid, Uri.parse(url).getQueryParameter("target"));
        assertSame(jpeg, server.chat.picture(Uri.parse(url).getQueryParameter("image_key")).data);
        View row = Screens.row(messages, 0);
        assertTrue(messages.getChildViewHolder(row) instanceof CustomOutComingImageMessageViewHolder);
        ImageView shown = (ImageView) Screens.find(row, v -> v instanceof ImageView && v.hasOnClickListeners());
        Screens.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);

        shown.performClick();
        ChatPhotoActivity photo = Screens.open(chat, ChatPhotoActivity.class);
        assertEquals(url, photo.getIntent().getStringExtra("imageUrl"));
        ImageView full = photo.findViewById(R.id.id_chat_image_view);
        Screens.waitFor(() -> full.getDrawable() instanceof BitmapDrawable);
        photo.findViewById(R.id.btn_back).performClick();
        Screens.back(photo, chat);
        assertFalse(chat.isFinishing());
        ride.close();
    }
}
