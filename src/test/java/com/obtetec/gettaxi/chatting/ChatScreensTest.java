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
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.chatting.activity.ChatPhotoActivity;
import com.obtetec.gettaxi.chatting.view.CustomOutComingImageMessageViewHolder;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * The chat room list (a room opens its chat, or goes back to the chat that asked), a chat picture shown full screen,
 * and a picture from the album sent into the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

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
    public void chatPictureOpensFullScreen() throws Exception {
        Screens.login(null);
        mqttInfo();
        ChatPreferences.setChatInfoWithWid("W56", ChatManager.CHAT_STATUS_ANSWER, "chat/W56/pub", "chat/W56/sub");
        ChatPreferences.addChatItemToList("W56", new ChatItem(new JSONObject().put("client_id", "mid.M7").put("msg_id", "3")
                .put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("chat", new JSONObject().put("file", "https://img.example/bill.jpg"))), false);

        ChatListActivity list = Screens.start(ChatListActivity.class, new Intent().putExtra("fromChatRoom", false));
        shadowOf((GridView) list.findViewById(R.id.id_frag_chat_list)).performItemClick(0);
        ChatActivity chat = Screens.open(list, ChatActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        View picture = Screens.find(Screens.row(messages, 0), v -> v instanceof ImageView && v.hasOnClickListeners());
        picture.performClick();
        ChatPhotoActivity photo = Screens.open(chat, ChatPhotoActivity.class);
        assertEquals("https://img.example/bill.jpg", photo.getIntent().getStringExtra("imageUrl"));
        photo.findViewById(R.id.btn_back).performClick();
        Screens.back(photo, chat);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void albumPictureIsUploadedAndShown() throws Exception {
        TaxiApp app = Screens.login(null);
        mqttInfo();
        ChatPreferences.setChatInfoWithWid("W57", ChatManager.CHAT_STATUS_ANSWER, "chat/W57/pub", "chat/W57/sub");
        File picked = new File(app.getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ChatActivity chat = Screens.start(ChatActivity.class, new Intent().putExtra("wid", "W57").putExtra("title", "ABC-123"));
        Screens.find(chat.findViewById(R.id.id_chat_input_bar), v -> v instanceof ImageButton).performClick();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.id_chat_album_button).performClick();
        Screens.answer(chat, Intent.ACTION_CHOOSER, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        Screens.waitFor(() -> messages.getAdapter().getItemCount() == 1);

        StandInServer.Request upload = StandInServer.start().last("/ccMqtt/cgi.py36/get.do/uploadImage");
        assertEquals(Screens.PHONE, upload.form.get("phone"));
        assertEquals("W57", upload.form.get("wid"));
        byte[] jpeg = upload.files.get("file").data;
        assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8); // a JPEG, scaled down to 1280 on its long side
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1280, sent.getWidth());
        assertEquals(960, sent.getHeight());
        View row = Screens.row(messages, 0);
        assertTrue(messages.getChildViewHolder(row) instanceof CustomOutComingImageMessageViewHolder);
        ImageView picture = (ImageView) Screens.find(row, v -> v instanceof ImageView && v.hasOnClickListeners());
        Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable); // fetched from the url the server gave
        picture.performClick();
        Uri url = Uri.parse(Screens.started(chat, ChatPhotoActivity.class).getStringExtra("imageUrl"));
        assertEquals("W57", url.getQueryParameter("target"));
        assertSame(jpeg, StandInServer.start().chat.picture(url.getQueryParameter("image_key")).data);
    }

    /** The chat service's answer (GetMqttInfo), as ChatManager keeps it. */
    @SuppressWarnings("unchecked")
    private static void mqttInfo() throws Exception {
        Field handler = ChatManager.class.getDeclaredField("getMqttInfoHandler");
        handler.setAccessible(true);
        ((OnTaskCompleted<MqttInfoItem>) handler.get(ChatManager.getInstance())).onTaskCompleted(new Gson().fromJson(
                "{\"status\":\"OK\",\"msg\":\"\",\"client_id\":\"user.0912345678\",\"topic_list\":[]}", MqttInfoItem.class));
    }
}
