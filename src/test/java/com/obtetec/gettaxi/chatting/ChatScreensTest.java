package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.chatting.activity.ChatPhotoActivity;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMainPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The chat room list (a room opens its chat, or goes back to the chat that asked) and a chat picture shown full screen. */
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
    @SuppressWarnings("unchecked")
    public void chatPictureOpensFullScreen() throws Exception {
        Screens.login(null);
        // The chat service's answer (GetMqttInfo), as ChatManager keeps it.
        Field handler = ChatManager.class.getDeclaredField("getMqttInfoHandler");
        handler.setAccessible(true);
        ((OnTaskCompleted<MqttInfoItem>) handler.get(ChatManager.getInstance())).onTaskCompleted(new Gson().fromJson(
                "{\"status\":\"OK\",\"msg\":\"\",\"client_id\":\"user.0912345678\",\"topic_list\":[]}", MqttInfoItem.class));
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
}
