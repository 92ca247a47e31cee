/*
 * Runs the passenger side of the chat feature over MQTT. On construction it asks the server for
 * MQTT info, which later supplies the command topic. startChattingRoom either rings the other side
 * through DoWidChatRing or resubscribes to a stored room topic. Incoming command payloads go
 * through parseCmdMessage, which handles answers, read receipts and rings. Incoming chat payloads
 * go through parseChatMessage. Per-work status, topics, names and message history live in
 * ChatPreferences, and the UI is reached only through the activity last passed to setActivity.
 */
package com.obtetec.gettaxi.chatting.utils;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.booking.BookingDetail;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.chatting.api.DoChatAnswer;
import com.obtetec.gettaxi.chatting.api.DoWidChatRing;
import com.obtetec.gettaxi.chatting.api.GetMqttInfo;
import com.obtetec.gettaxi.chatting.canmsg.ChatCanMsgMgr;
import com.obtetec.gettaxi.chatting.item.ChatAnsResult;
import com.obtetec.gettaxi.chatting.item.ChatAnswerItem;
import com.obtetec.gettaxi.chatting.item.ChatClientItem;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.ChatMessage;
import com.obtetec.gettaxi.chatting.item.ChatMsgButton;
import com.obtetec.gettaxi.chatting.item.ChatRingResult;
import com.obtetec.gettaxi.chatting.item.ChatRoomInfoItem;
import com.obtetec.gettaxi.chatting.item.ChatRxRingItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.view.Message;
import com.obtetec.gettaxi.chatting.view.MessagesFixtures;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {

    /**
     * Status values stored per work id and agent flag. Their numeric order matters, because
     * startChattingRoom tests status >= CHAT_STATUS_FINISH, which catches both FINISH and
     * RECONNECT.
     */
    public final static int CHAT_STATUS_NONE     = 0;
    public final static int CHAT_STATUS_DIALING  = 1;
    public final static int CHAT_STATUS_RINGING  = 2;
    public final static int CHAT_STATUS_ANSWER   = 3;
    public final static int CHAT_STATUS_TALKING  = 4;
    public final static int CHAT_STATUS_FINISH   = 5;
    public final static int CHAT_STATUS_RECONNECT   = 6;

    private static final String TAG = "[fl][CAM]";
    private static final ExecutorService apiExecutor = Executors.newCachedThreadPool();
    private static ChatManager chatManager;

    private Activity activity;
    private TaxiApp app;
    private MqttInfoItem mqttInfoItem;
    private String workId = null;


    /**
     * The MQTT info request is started before app is assigned, and mqttInfoItem stays null until
     * getMqttInfoHandler receives an OK reply; until then subscribeFromAnswer does nothing.
     */
    ChatManager(){
        getMqttInfoAPI();
        app = (TaxiApp)TaxiApp.getAppContext();
        ChatCanMsgMgr.getInstance();
    }

    /**
     * The first call builds the instance and so starts the MQTT info request; after clearInstance
     * the next call builds a new one and requests it again.
     */
    public static ChatManager getInstance(){
        if(chatManager == null){
            chatManager = new ChatManager();
        }
        return chatManager;
    }

    public static void clearInstance(){
        chatManager = null;
    }

    public void setActivity(Activity context){
        activity = context;
    }

    public void getMqttInfoAPI(){
        GetMqttInfo getMqttInfo = new GetMqttInfo(getMqttInfoHandler);
        getMqttInfo.executeOnExecutor(apiExecutor);
    }

    public MqttInfoItem getMqttInfoItem(){

        return mqttInfoItem;
    }

    /**
     * A room with no stored status is rung only if it belongs to the focused work (see
     * isCurrentCarWid). Otherwise the stored subscribe topic is reused, and a missing topic also
     * falls back to ringing. Example: a stored status of 5 becomes 6 (RECONNECT), while a status
     * of 3 becomes 4 (TALKING).
     */
    public void startChattingRoom(Activity activity,  String wid, boolean isAgent){

        int status = ChatPreferences.getChatStatusWithWid(wid, isAgent);
        if(status == CHAT_STATUS_NONE
            && isCurrentCarWid(wid)){
            widChatRing(wid, isAgent);
        }else {
            if (activity instanceof ChatActivity) {
                String name = ChatPreferences.getUserNameWithWid(wid, isAgent);
                ((ChatActivity) activity).updateTitle(name);
            }
            String subscribeTopic = ChatPreferences.getSubscribeWithWid(wid, isAgent);
            if(subscribeTopic == null){
                widChatRing(wid, isAgent);
                return;
            }
            MqttManager.getInstance().subscribe(subscribeTopic);
            if(status >= CHAT_STATUS_FINISH){
                ChatPreferences.setChatStatusWithWid(wid, CHAT_STATUS_RECONNECT, isAgent);
            }else{
                ChatPreferences.setChatStatusWithWid(wid, CHAT_STATUS_TALKING, isAgent);
            }
        }
    }

    /**
     * DIALING is written before the request so that parseAnswerMessage, on the answer that
     * follows, sees DIALING and subscribes to the room and flushes unsent items. The request
     * identifies this user as "user." plus the app's phone value.
     */
    public void widChatRing(String wid, boolean isAgent){

        ChatPreferences.setChatStatusWithWid(wid, CHAT_STATUS_DIALING, isAgent);
        DoWidChatRing doWidChatRing = new DoWidChatRing(app, new OnTaskCompleted<ChatRingResult>() {
            @Override
            public void onTaskCompleted(ChatRingResult result) {
                if(result != null){
                    if(result.getStatus().equals("OK")){
                        // On an OK reply, subscribing to the command topic is what lets the answer
                        // reach parseCmdMessage; the returned user name is stored under the work
                        // id and agent flag from the reply.
                        subscribeFromAnswer();
                        ChatPreferences.setUserNameWithWid(result.getWorkId(), result.getUserName(), result.isAgent());
                        if(activity instanceof ChatActivity){
                            ((ChatActivity) activity).updateTitle(result.getUserName());
                        }
                    }
                }
            }
        });
        doWidChatRing.executeOnExecutor(apiExecutor
                , doWidChatRing.new Request("user." + app.getPhone(), wid, isAgent));
    }


    public void subscribeFromAnswer(){
        if(mqttInfoItem != null){
            String subscribeTopic = mqttInfoItem.getSubscribeCmdTopic();
            if(subscribeTopic != null) {
                MqttManager.getInstance().subscribe(subscribeTopic);
            }
        }
    }

    /**
     * Answers a ring only when no publish topic is stored yet for that work (non-agent), so a
     * repeated ring for a room already set up is ignored. The status ends as RINGING because it is
     * written after sendAnswerAPI has stored ANSWER.
     */
    public void parseRingMessage(ChatRxRingItem item){

        if(item != null && item != null) {

            String wid = item.get_work_id();
            String clientId = item.get_client_id();

            String publishTopic = ChatPreferences.getPublishTopicWithWid(wid, false);

            if (publishTopic == null) {
                sendAnswerAPI(wid, clientId);
                ChatPreferences.setChatStatusWithWid(wid, CHAT_STATUS_RINGING, false);
            }
        }
    }

    /**
     * Starts the answer request and builds the room topics from work id, own id and the caller's
     * client id. Example: wid W1, phone P, client C gives publish "chat/W1/user.P/C" and subscribe
     * "chat/W1/C/user.P". Both have four segments, so ChatUtils.getWidFromTopic returns W1 from
     * either.
     */
    private void sendAnswerAPI(String wid, String clientId){
        try {
            DoChatAnswer answerAPI = new DoChatAnswer(wid, clientId, doChatAnswerHandler);
            answerAPI.executeOnExecutor(apiExecutor);

            String publishTopic = "chat/" + wid + "/user." + app.getPhone() + "/" + clientId;
            String subscribeTopic = "chat/" + wid + "/" + clientId + "/user." + app.getPhone();

            ChatPreferences.setChatInfoWithWid(wid, CHAT_STATUS_ANSWER, publishTopic, subscribeTopic);
            if(subscribeTopic != null) {
                MqttManager.getInstance().subscribe(subscribeTopic);
            }
        }catch (JSONException e){

        }
    }

    /**
     * The payload is classified by substring, tested in the order "talk", "msg_read", "ring", so a
     * payload containing "talk" is always treated as an answer. Only the answer branch can yield
     * room info, and only then are queued unsent messages published.
     */
    public void parseCmdMessage(String topic, MqttMessage message)throws JSONException{
        Log.d(TAG, "parseCmdMessage, topic= " + topic + " ,msgString=" + new String(message.getPayload()));
        ChatRoomInfoItem chatRoomInfoItem = null;
        if(topic != null && message != null){
            String msgString = new String(message.getPayload());
            if(msgString.contains("talk")){
                chatRoomInfoItem = parseAnswerMessage(topic, msgString);
            }else if(msgString.contains("msg_read")){
                JSONObject obj = new JSONObject(msgString);

                ChatClientItem item = new ChatClientItem(obj);
                if(item.getMsgId() != null
                        && item.getClientId() != null) {

                    // The history is looked up through the static ChatActivity.workId, with the
                    // agent flag fixed to false.
                    ArrayList<ChatItem> chatItemList =
                            ChatPreferences.getChatItemListWithWid(ChatActivity.workId, false);

                    if (chatItemList != null) {

                        Message m = null;
                        // Mark own messages as read up to and including the acknowledged one
                        for (ChatItem chatItem : chatItemList) {
                            if (chatItem.getMine()) {

                                chatItem.setCmd("msg_read");
                                ChatPreferences.setChatItemStatus(ChatActivity.workId,
                                        ChatActivity.isCustomService,
                                        chatItem.getMsgId(),
                                        chatItem.getCmd());

                                // A message with no text is rebuilt as an image message from its
                                // file field, so the adapter entry keeps its type when its status
                                // changes.
                                if (chatItem.getChat().getText() != null) {
                                    m = MessagesFixtures.getTextMessage(chatItem.getMsgId(),
                                            chatItem.getTextMsg(), "",
                                            ChatUtils.getDateFromTimeStamp(chatItem.getTimeStamp()),
                                            true, item.getClientId(),"","","msg_read","");
                                } else {

                                    m = MessagesFixtures.getImageMessage(chatItem.getMsgId(),
                                            chatItem.getChat().get_file(),
                                            ChatUtils.getDateFromTimeStamp(chatItem.getTimeStamp()),
                                            true, item.getClientId(),"","","msg_read");
                                }

                                if (activity instanceof ChatActivity) {
                                    ((ChatActivity) activity).updateAdapter(chatItem.getMsgId(), m);
                                }
                            }

                            if (chatItem.getMsgId().equals(item.getMsgId())) break;
                        }
                    }
                }
            }else if(msgString.contains("ring")){

                // The work id comes from the top level and the client id from the nested "from"
                // object; both go through the singleton's parseRingMessage.
                JSONObject jsonObject = new JSONObject(msgString);
                String wid = jsonObject.optString("work_id");
                String clientId = jsonObject.optJSONObject("from").optString("client_id");

                ChatRxRingItem ringItem = new ChatRxRingItem();
                ringItem.set_work_id(wid);
                ringItem.set_client_id(clientId);
                ChatManager.getInstance().parseRingMessage(ringItem);
            }
            if(chatRoomInfoItem != null){
                checkUnsendList(chatRoomInfoItem);
            }
        }
    }

    /**
     * The previous status is read before setChatInfoWithWid overwrites it with ANSWER. The room is
     * subscribed, and its info returned, only when this side was DIALING or RECONNECT, that is,
     * when it started the call. Otherwise the topics are still stored, but null is returned and
     * the unsent queue is left alone.
     */
    private ChatRoomInfoItem parseAnswerMessage(String topic, String msgString)throws JSONException{
        Log.d(TAG, "parseAnswerMessage, topic=" + topic);
        if(topic != null && msgString != null){

            JSONObject obj = new JSONObject(msgString);
            ChatMessage item = new ChatMessage(obj);

            if(item.getPublishTopic().length() > 0) {
                String publishTopic = item.getPublishTopic();
                String subscribeTopic = item.getSubscribeTopic();
                String wid = item.get_work_id();
                int status = ChatPreferences.getChatStatusWithWid(wid, checkIsAgent(subscribeTopic));
                ChatRoomInfoItem chatRoomInfo = ChatPreferences.setChatInfoWithWid(wid,
                        CHAT_STATUS_ANSWER, publishTopic, subscribeTopic);
                if(status == CHAT_STATUS_DIALING
                        || status == CHAT_STATUS_RECONNECT) {

                    if(subscribeTopic != null) {
                        MqttManager.getInstance().subscribe(subscribeTopic);
                    }
                    return chatRoomInfo;
                }
            }
        }
        return null;
    }

    /**
     * The work id and agent flag both come from the topic; a topic with fewer than four segments
     * gives a null wid, and the message is dropped. The item is stored as not mine and the room is
     * marked unread; updateUI may set it back to read if that room is open.
     */
    public void parseChatMessage(String topic, MqttMessage message)throws JSONException{
        Log.d(TAG, "parseChatMessage, topic= " + topic + " ,msgString=" + new String(message.getPayload()));
        if(topic != null && message != null) {

            String msgString = new String(message.getPayload());
            String wid = ChatUtils.getWidFromTopic(topic);
            boolean isAgent = checkIsAgent(topic);

            if(wid != null) {

                JSONObject obj = new JSONObject(msgString);
                ChatItem chatItem = new ChatItem(obj);
                chatItem.setMine(false);
                ChatPreferences.addChatItemToList(wid, chatItem, isAgent);
                ChatPreferences.setRead(wid, false, isAgent);

                String textMessage = chatItem.getTextMsg();
                // An image-only message gets a fixed label as its stored preview; a message with
                // neither text nor file is saved to history but shown nowhere.
                if (textMessage == null && chatItem.getFileMsg() != null) {
                    textMessage = "傳送圖片";
                }
                if(textMessage != null){
                    ChatPreferences.saveMessageToChatInfo(wid, textMessage, isAgent);
                    updateUI(chatItem, topic);
                }
            }
        }
    }


    /**
     * Sends each queued message to the room's publish topic, adds it to the history, and only then
     * empties the queue, so an empty queue causes no calls.
     */
    private void checkUnsendList(ChatRoomInfoItem chatRoomInfoItem){
        Log.d(TAG, "checkUnsendList");
        if(chatRoomInfoItem != null) {

            String wid = chatRoomInfoItem.get_wid();
            boolean isAgent = chatRoomInfoItem.get_isAgent();

            if(wid != null) {
                ArrayList<ChatItem> unsendList = ChatPreferences.getUnsendListWithWid(wid, isAgent);
                if(unsendList != null) {
                    String publishTopic = chatRoomInfoItem.getPublish();
                    if (unsendList.size() > 0) {
                        for (ChatItem item : unsendList) {
                            MqttManager.getInstance().publishChatItem(publishTopic,
                                    item,
                                    null);
                            ChatPreferences.addChatItemToList(wid, item, isAgent);
                        }
                        ChatPreferences.clearUnsendList(wid, isAgent);
                    }
                }
            }
        }
    }

    /**
     * Builds the one-line preview for the chat button. Images always get a sender label. Text gets
     * a prefix only when it is mine, for example "hi" becomes "我：hi", while text from the other
     * side is returned as is.
     */
    private String getMessageString(boolean mine, boolean isAgent, boolean isImage, String textMessage){
        String message = textMessage;
        if(isImage){
            if(mine) {
                message = "我：傳送圖片";
            }else{
                message = "司機：傳送圖片";
            }

        }else {
            if(mine) {
                message = "我：" + textMessage;
            }
        }
        return message;
    }

    /**
     * When the chat screen is showing, the message is added to it, and the room is marked read
     * only if the open room matches the topic's wid. Otherwise only the preview is updated,
     * through whichever screen is current, with BookingDetail's static method as the fallback.
     */
    private void updateUI(ChatItem item, String topic){

        Log.d(TAG, "updateUI, topic=" + topic);
        if(topic != null){
            String wid = ChatUtils.getWidFromTopic(topic);
            boolean isAgent = checkIsAgent(topic);
            Log.d(TAG, "updateUI, wid="+wid+", isAgent="+isAgent);
            if(activity instanceof ChatActivity){

                String textMsg = item.getTextMsg();
                String time = item.getTimeStamp();
                String msgId = item.getMsgId();
                String clientId = item.getClientId();
                Log.d(TAG, "updateUI(ChatActivity), textMsg=" + textMsg);

                String chatWid = ((ChatActivity)activity).getChatWid();
                if(!isEmpty(chatWid) && chatWid.equals(wid)){
                    ChatPreferences.setRead(wid, true, isAgent);
                }
                String message = null;
                if(textMsg != null){
                    ((ChatActivity)activity).receiveTextMessage(wid,
                            textMsg,
                            msgId, time, clientId, isAgent);

                    message = getMessageString(false, isAgent, false, textMsg);
                } else {
                    String imageMsg = item.getFileMsg();

                    if(imageMsg != null) {
                        ((ChatActivity)activity).receiveImageMessage(wid,
                                imageMsg,
                                msgId, time, clientId, isAgent);

                        message = getMessageString(false, isAgent, true, "");

                    }
                }
                ChatMsgButton.getInstance().updateChatMsgText(message, wid, isAgent);
            }else {

                String textMsg = item.getTextMsg();
                String message;
                if (textMsg != null) {
                    message = getMessageString(false, isAgent, false, textMsg);
                } else {
                    message = getMessageString(false, isAgent, true, "");
                }
                ChatMsgButton.getInstance().updateChatMsgText(message, wid, isAgent);

                if(activity instanceof CarComing){
                    ((CarComing)activity).updateChatMsgButton(message, wid, isAgent);
                }else if(activity instanceof OnCar) {
                    ((OnCar)activity).updateChatMsgButton(message, wid, isAgent);
                }else if(activity instanceof ChatListActivity){
                    ((ChatListActivity)activity).receiveNewChatItem(wid, isAgent);
                }else {
                    BookingDetail.updateChatMsgButton(message, wid, isAgent);
                }
            }
        }
    }

    /**
     * A null string counts as empty, so a chat screen with no room set never marks a message read.
     */
    private boolean isEmpty(String str){
        if(str != null){
            return str.isEmpty();
        }
        return true;
    }

    /**
     * Updates the button preview for messages this user sent, and only when the given wid is the
     * app's focused work.
     */
    public void updateMsgButton(String wid, boolean isAgent, boolean isImage, String textMsg){

        if(app.getFocusWork() == null) return;
        String focusWid = app.getFocusWork().getWorkId();

        if(focusWid == null || !focusWid.equals(wid)) return;

        String message = getMessageString(true, isAgent, isImage, textMsg);

        ChatMsgButton.getInstance().updateChatMsgText(message, wid, isAgent);
    }

    public void setCurrentChatWid(String wid){
        workId = wid;
    }

    /**
     * Returns false only when both wid and a focused work exist and their ids differ; a null wid,
     * or no focused work, counts as current.
     */
    public boolean isCurrentCarWid(String wid){

        if(wid != null && app.getFocusWork() != null) {
            String focusWid = app.getFocusWork().getWorkId();
            if(!wid.equals(focusWid)){
                return false;
            }
        }
        return true;
    }

    /**
     * A topic is treated as an agent chat when it contains "/agent." anywhere; null is not agent.
     */
    private boolean checkIsAgent(String topic){
        if(topic != null) {
            return topic.contains("/agent.");
        }
        return false;
    }


    /**
     * Only a reply whose status is "OK" replaces mqttInfoItem; any other reply leaves the previous
     * value in place.
     */
    private OnTaskCompleted getMqttInfoHandler = new OnTaskCompleted<MqttInfoItem>() {
        @Override
        public void onTaskCompleted(MqttInfoItem mqttInfo) {

            if(mqttInfo != null){
                if(mqttInfo.get_status().equals("OK")){
                    mqttInfoItem = mqttInfo;
                }
            }
        }
    };

    /**
     * Hides the loading dialog, then parses the raw response with Gson. If it carries a user name,
     * that name is stored under the work id, with the agent flag taken from the answer's subscribe
     * topic.
     */
    private OnTaskCompleted doChatAnswerHandler = new OnTaskCompleted<ChatAnsResult>() {
        @Override
        public void onTaskCompleted(ChatAnsResult chatAnsResult) {
            JDialog.cancelLoading();

            String response = chatAnsResult.get_response();
            String wid = chatAnsResult.get_wid();

            Gson gson = new Gson();
            ChatAnswerItem answerItem = gson.fromJson(response, ChatAnswerItem.class);

            if(answerItem != null){
                String subscribeTopic = answerItem.getSubscribeTopic();
                String userName = answerItem.getSubName();

                if(userName != null){
                    boolean isAgent = checkIsAgent(subscribeTopic);
                    ChatPreferences.setUserNameWithWid(wid, userName, isAgent);
                }
            }
        }
    };
}
