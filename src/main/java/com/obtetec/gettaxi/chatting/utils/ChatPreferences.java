package com.obtetec.gettaxi.chatting.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.ChatRoomInfoItem;
import com.stfalcon.chatkit.utils.MyPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Chat rooms kept in the "CHAT178" preferences of MyPreferences, one room per wid and agent flag:
 * its ChatRoomInfoItem (status, topics, peer name, last message), its message history and the
 * messages waiting for a publish topic, each stored as Gson JSON.
 */
public class ChatPreferences {

    /**
     * Seconds a room stays valid after its last message, unless it has a work end time.
     * ChatListActivity sets it from the member profile.
     */
    public static int MAX_KEEP_TIME = 3600;

    private static final String ROOM = "room:";
    private static final String ITEMS = "items:";
    private static final String UNSEND = "unsend:";
    private static final Gson gson = new Gson();
    private static final Type ITEM_LIST = new TypeToken<ArrayList<ChatItem>>() {}.getType();

    private static SharedPreferences getPreferences() {
        return MyPreferences.getChatSharedPreferences(TaxiApp.getAppContext());
    }

    private static String key(String wid, boolean isAgent) {
        return (isAgent ? "agent." : "user.") + wid;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static ChatRoomInfoItem getRoom(String wid, boolean isAgent) {
        String json = getPreferences().getString(ROOM + key(wid, isAgent), null);
        return json != null ? gson.fromJson(json, ChatRoomInfoItem.class) : null;
    }

    private static ChatRoomInfoItem getOrNewRoom(String wid, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        if (room == null) {
            room = new ChatRoomInfoItem(wid, isAgent);
            room.set_timestamp(now());
        }
        return room;
    }

    private static void saveRoom(ChatRoomInfoItem room) {
        MyPreferences.getChatSPEditor(TaxiApp.getAppContext())
                .putString(ROOM + key(room.get_wid(), room.get_isAgent()), gson.toJson(room)).commit();
    }

    private static ArrayList<ChatItem> getList(String prefix, String wid, boolean isAgent) {
        String json = getPreferences().getString(prefix + key(wid, isAgent), null);
        return json != null ? gson.fromJson(json, ITEM_LIST) : null;
    }

    private static void saveList(String prefix, String wid, boolean isAgent, ArrayList<ChatItem> list) {
        MyPreferences.getChatSPEditor(TaxiApp.getAppContext())
                .putString(prefix + key(wid, isAgent), gson.toJson(list, ITEM_LIST)).commit();
    }

    /**
     * A room with a work end time is valid until then; otherwise until MAX_KEEP_TIME seconds
     * after its last message.
     */
    private static boolean isExpired(ChatRoomInfoItem room) {
        if (room.getWorkEndTime() > 0)
            return now() > room.getWorkEndTime();
        return room.get_timestamp() > 0 && now() - room.get_timestamp() > MAX_KEEP_TIME;
    }

    public static synchronized int getChatStatusWithWid(String wid, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        return room != null ? room.get_status() : ChatManager.CHAT_STATUS_NONE;
    }

    public static synchronized void setChatStatusWithWid(String wid, int status, boolean isAgent) {
        ChatRoomInfoItem room = getOrNewRoom(wid, isAgent);
        room.set_status(status);
        saveRoom(room);
    }

    public static synchronized String getUserNameWithWid(String wid, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        return room != null ? room.get_username() : null;
    }

    public static synchronized void setUserNameWithWid(String wid, String userName, boolean isAgent) {
        ChatRoomInfoItem room = getOrNewRoom(wid, isAgent);
        room.set_username(userName);
        saveRoom(room);
    }

    public static synchronized String getSubscribeWithWid(String wid, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        return room != null ? room.getSubscribe() : null;
    }

    public static synchronized String getPublishTopicWithWid(String wid, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        return room != null ? room.getPublish() : null;
    }

    /**
     * Stores the room's topics and status. Agent rooms are told apart by "/agent." in the
     * subscribe topic, as ChatManager does.
     */
    public static synchronized ChatRoomInfoItem setChatInfoWithWid(String wid, int status, String publish, String subscribe) {
        boolean isAgent = subscribe != null && subscribe.contains("/agent.");
        ChatRoomInfoItem room = getOrNewRoom(wid, isAgent);
        room.set_status(status);
        room.setPublish(publish);
        room.setSubscribe(subscribe);
        saveRoom(room);
        return room;
    }

    public static synchronized void setIsBookWithWid(String wid, boolean isBook, boolean isAgent, String bookTime, String originAddress) {
        ChatRoomInfoItem room = getOrNewRoom(wid, isAgent);
        room.setBook(isBook);
        room.setBookTime(bookTime != null ? bookTime : "");
        room.setOriginAddress(originAddress != null ? originAddress : "");
        saveRoom(room);
    }

    public static synchronized void setOriginAddressWithWid(String wid, String originAddress, boolean isAgent) {
        ChatRoomInfoItem room = getOrNewRoom(wid, isAgent);
        room.setOriginAddress(originAddress != null ? originAddress : "");
        saveRoom(room);
    }

    /**
     * Booking chats stay open until this time (seconds), whatever MAX_KEEP_TIME says.
     */
    public static synchronized void setWorkEndTimeWithWid(String wid, long workEndTime) {
        ChatRoomInfoItem room = getOrNewRoom(wid, false);
        room.setWorkEndTime(workEndTime);
        saveRoom(room);
    }

    public static synchronized void setRead(String wid, boolean read, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        if (room != null) {
            room.set_read(read);
            saveRoom(room);
        }
    }

    /**
     * The list's preview of the last message, stamped with the current time.
     */
    public static synchronized void saveMessageToChatInfo(String wid, String message, boolean isAgent) {
        ChatRoomInfoItem room = getOrNewRoom(wid, isAgent);
        room.set_message(message);
        room.set_timestamp(now());
        saveRoom(room);
    }

    /**
     * A room not stored yet counts as valid, so its first message can be sent.
     */
    public static synchronized Boolean isChatValid(String wid, boolean isAgent) {
        ChatRoomInfoItem room = getRoom(wid, isAgent);
        return room == null || !isExpired(room);
    }

    /**
     * The room's messages, oldest first; null when the room has none stored.
     */
    public static synchronized ArrayList<ChatItem> getChatItemListWithWid(String wid, boolean isAgent) {
        return getList(ITEMS, wid, isAgent);
    }

    /**
     * An item with the same message id and side replaces the stored one, so a queued message sent
     * later is not kept twice.
     */
    public static synchronized void addChatItemToList(String wid, ChatItem chatItem, boolean isAgent) {
        ArrayList<ChatItem> list = getList(ITEMS, wid, isAgent);
        if (list == null)
            list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatItem item = list.get(i);
            if (item.getMine() == chatItem.getMine() && item.getMsgId() != null && item.getMsgId().equals(chatItem.getMsgId())) {
                list.set(i, chatItem);
                saveList(ITEMS, wid, isAgent, list);
                return;
            }
        }
        list.add(chatItem);
        saveList(ITEMS, wid, isAgent, list);
    }

    /**
     * Sets the command (for example "msg_read") of one of your own messages.
     */
    public static synchronized void setChatItemStatus(String wid, boolean isAgent, String msgId, String cmd) {
        ArrayList<ChatItem> list = getList(ITEMS, wid, isAgent);
        if (list == null || msgId == null)
            return;
        for (ChatItem item : list) {
            if (item.getMine() && msgId.equals(item.getMsgId())) {
                item.setCmd(cmd);
                saveList(ITEMS, wid, isAgent, list);
                return;
            }
        }
    }

    public static synchronized void addChatItemToUnsendList(String wid, ChatItem chatItem, boolean isAgent) {
        ArrayList<ChatItem> list = getList(UNSEND, wid, isAgent);
        if (list == null)
            list = new ArrayList<>();
        list.add(chatItem);
        saveList(UNSEND, wid, isAgent, list);
    }

    public static synchronized ArrayList<ChatItem> getUnsendListWithWid(String wid, boolean isAgent) {
        return getList(UNSEND, wid, isAgent);
    }

    public static synchronized void clearUnsendList(String wid, boolean isAgent) {
        MyPreferences.getChatSPEditor(TaxiApp.getAppContext()).remove(UNSEND + key(wid, isAgent)).commit();
    }

    /**
     * Drops the room with its messages, for a cancelled or ended work.
     */
    public static synchronized void removeUnvalidChat(String wid, boolean isAgent) {
        String key = key(wid, isAgent);
        MyPreferences.getChatSPEditor(TaxiApp.getAppContext())
                .remove(ROOM + key).remove(ITEMS + key).remove(UNSEND + key).commit();
    }

    public static synchronized void removeExpireTimeInfo() {
        for (ChatRoomInfoItem room : getHistoryList()) {
            if (isExpired(room))
                removeUnvalidChat(room.get_wid(), room.get_isAgent());
        }
    }

    /**
     * Every room goes back to CHAT_STATUS_NONE, so opening it rings the peer again.
     */
    public static synchronized void resetAllStatus() {
        for (ChatRoomInfoItem room : getHistoryList()) {
            room.set_status(ChatManager.CHAT_STATUS_NONE);
            saveRoom(room);
        }
    }

    /**
     * All stored rooms, in no particular order; empty, never null.
     */
    public static synchronized ArrayList<ChatRoomInfoItem> getHistoryList() {
        ArrayList<ChatRoomInfoItem> rooms = new ArrayList<>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(ROOM) && entry.getValue() instanceof String) {
                rooms.add(gson.fromJson((String) entry.getValue(), ChatRoomInfoItem.class));
            }
        }
        return rooms;
    }
}
