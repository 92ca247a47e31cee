/*
 * Shows the stored chat rooms newest-first in a one-column grid. Tapping a room either returns its
 * wid and isAgent to the calling chat room or opens ChatActivity, and the screen then finishes. On
 * creation it also fetches the user's bookings and asks for details of each unexpired booking that
 * has an mvpn. For each such booking with no stored publish topic it obtains MQTT info, then the
 * chat topics, then a chat answer, and reloads the list. State is shared through the ChatManager
 * and MqttManager singletons and the static ChatPreferences storage. This screen registers itself
 * with ChatManager in onCreate and onResume, and the static isActive flag tells other code whether
 * the screen is in the foreground.
 */
package com.obtetec.gettaxi.chatting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetBookingOrder;
import com.obtetec.gettaxi.asynctask.GetBookingOrderDetail;
import com.obtetec.gettaxi.asynctask.WidMqttChatTopicGet;
import com.obtetec.gettaxi.chatting.api.DoChatAnswer;
import com.obtetec.gettaxi.chatting.api.GetMqttInfo;
import com.obtetec.gettaxi.chatting.item.ChatAnsResult;
import com.obtetec.gettaxi.chatting.item.ChatAnswerItem;
import com.obtetec.gettaxi.chatting.item.ChatRoomInfoItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatGetWidStatus;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.chatting.view.ChatListAdapter;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class ChatListActivity extends MtaxiActivity {

    private ChatListAdapter mAdapter;
    private GridView mGridView;
    private LinearLayout layoutMsg;
    private MtaxiButton btnBack;

    /**
     * Overwritten in init from the launching intent, where getBoolean gives false if the
     * "fromChatRoom" key is absent.
     */
    private boolean mFromChatRoom = true;

    /**
     * The list the grid shows. It is replaced by each reload from ChatPreferences and sorted
     * newest-first.
     */
    private ArrayList<ChatRoomInfoItem> chatHistItemList = null;

    /**
     * Static, so other code can check it without holding an instance. It is true from onStart and
     * onResume until onPause.
     */
    public static boolean isActive = false;

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        ChatManager.getInstance().setActivity(this);
        // Polling starts here and stops in onPause, so it runs only while the screen is in the
        // foreground.
        ChatGetWidStatus.getInstance().startPollingWorkState(this);

        MqttInfoItem mqttInfoItem = ChatManager.getInstance().getMqttInfoItem();
        // MQTT info that has a message but no topic list is shown as a notice. Confirming it
        // clears the ChatManager instance and closes the screen.
        if (mqttInfoItem != null && mqttInfoItem.get_topic_list() == null && mqttInfoItem.getMsg() != null && mqttInfoItem.getMsg().length() > 0) {
                JDialog.showDialog(this, app.getString(R.string.note), mqttInfoItem.getMsg(), -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChatManager.getInstance().clearInstance();
                                finish();
                            }
                        }
                );
        }

    }

    @Override
    protected void onPause() {
        isActive = false;
        ChatGetWidStatus.getInstance().stopPollingWorkState();
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_list);

        // The views must be found before listeners are attached and before init uses mGridView and
        // layoutMsg.
        findView();
        setListener();
        init();
    }


    private void findView() {
        btnBack = (MtaxiButton)findViewById(R.id.btn_back);
        mGridView = (GridView)findViewById(R.id.id_frag_chat_list);
        layoutMsg = (LinearLayout)findViewById(R.id.layout_msg);
    }


    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {

        // The member's chat timeout is copied into the static MAX_KEEP_TIME before the history is
        // read.
        ChatPreferences.MAX_KEEP_TIME = app.getMemberProfile().getChatTimeOut();

        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, which would throw here, so the
        // screen must be started with extras.
        this.mFromChatRoom = bundle.getBoolean("fromChatRoom");

        ChatManager.getInstance().setActivity(this);

        setupChatHistList();
        setupGridView();

        // Shows the grid when history exists, and otherwise shows the message layout instead.
        if (ChatPreferences.getHistoryList().size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            layoutMsg.setVisibility(View.GONE);
        }
        else {
            mGridView.setVisibility(View.GONE);
            layoutMsg.setVisibility(View.VISIBLE);
        }

        // The booking request runs in the background, and its results arrive through
        // getBookingStateHandler.
        getBooking();

    }

    /**
     * 聊天清單
     */
    private void setupChatHistList() {
        chatHistItemList = ChatPreferences.getHistoryList();
        sortChatList(chatHistItemList);
    }

    /**
     * 排序聊天清單（依時間由新到舊）
     * @param chatList
     */
    private static void sortChatList(ArrayList<ChatRoomInfoItem> chatList) {
        if (chatList != null) {
            Collections.sort(chatList, new Comparator<ChatRoomInfoItem>() {
                public int compare(ChatRoomInfoItem l, ChatRoomInfoItem r) {
                    // Arguments are reversed for descending order. For example, timestamps 100 and
                    // 200 sort as 200 then 100.
                    return Long.compare(r.get_timestamp(), l.get_timestamp());
                }
            });
        }
    }


    private void setupGridView() {

        // The adapter and click listener are created only when the list is non-empty. Until then
        // mAdapter stays null and receiveNewChatItem makes no change.
        if (chatHistItemList != null && chatHistItemList.size() > 0) { // 顯示聊天清單資料
            mAdapter = new ChatListAdapter(this, chatHistItemList);
            //設置為單列的佈局
            mGridView.setNumColumns(1);
            mGridView.setAdapter(mAdapter);
            mGridView.bringToFront();

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes chatHistItemList, which is the list handed to the adapter.
                    ChatRoomInfoItem item = chatHistItemList.get(position);
                    if (item != null) {
                        String wid = item.get_wid();
                        boolean isAgent = item.get_isAgent();
                        if (wid != null) {

                            // Started from a chat room, the result is set (RESULT_OK with wid
                            // and isAgent) and this screen finishes. Otherwise ChatActivity is
                            // opened and this screen finishes.
                            if (ChatListActivity.this.mFromChatRoom) {
                                Intent intent = new Intent();
                                intent.putExtra("wid", wid);
                                intent.putExtra("isAgent", isAgent);
                                ChatListActivity.this.setResult(RESULT_OK, intent);
                            } else {
                                Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", item.get_username());
                                bundle.putBoolean("isAgent", isAgent);
                                bundle.putString("wid", wid);
                                intent.putExtras(bundle);
                                ChatListActivity.this.startActivity(intent);
                            }
                            ChatListActivity.this.finish();

                        }
                    }

                }
            });
        }
    }


    /**
     * Reloads only when the wid is already in the current list and an adapter exists, so a wid not
     * yet listed leaves the grid unchanged. The reload rereads history from ChatPreferences, sorts
     * it, and resets the adapter.
     */
    public void receiveNewChatItem(String wid, boolean isAgent) { // 重新更新聊天清單資料

        if (chatHistItemList != null) {
            for (ChatRoomInfoItem item : chatHistItemList) {
                String controlWid = item.get_wid();
                if (controlWid != null && controlWid.equals(wid)) {

                    if (mAdapter != null) {
                        chatHistItemList = ChatPreferences.getHistoryList();
                        sortChatList(chatHistItemList);
                        mAdapter.updateList(chatHistItemList);
                        mAdapter.notifyDataSetChanged();
                        mGridView.setAdapter(mAdapter);
                    }
                    break;
                }
            }
        }
    }


    public void getOffNotify() { // 已下車回傳

        // The dialog is posted to the UI thread, so this method can be called from any thread.
        ChatListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JDialog.showDialog(ChatListActivity.this, app.getString(R.string.note), app.getString(R.string.chatting_got_off), -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ChatListActivity.this.finish();
                            }
                        }
                );

            }
        });

    }

    private void getBooking() {

        GetBookingOrder bookingOrder = new GetBookingOrder(app, getBookingStateHandler);
        // Each request gets its own new single-thread executor.
        bookingOrder.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingOrder.new Request(
                app.getString(R.string.appTypeNew), app.getPhone()));
    }

    /**
     * 取得訂單列表，對未過期且有mvpn的訂單查詢詳細訂單
     */
    private OnTaskCompleted<ArrayList<ArrayList<BookingState>>>
            getBookingStateHandler = new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {
        @Override
        public void onTaskCompleted(ArrayList<ArrayList<BookingState>> arrayLists) {

            // Only the first inner list of bookings is examined.
            if (arrayLists != null && arrayLists.size() > 0) {
                ArrayList<BookingState> arrayList = arrayLists.get(0);
                for (BookingState bookingState : arrayList) {

                    if (!bookingState.isExpired()) {

                        // getMvpn must not be null, since length is called on it. Only bookings
                        // with a non-empty mvpn get a detail request.
                        if (bookingState.getMvpn().length() > 0) {
                            GetBookingOrderDetail getBookingOrderDetail = new GetBookingOrderDetail(app, getBookingOrderDetailHandler);
                            getBookingOrderDetail.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                    getBookingOrderDetail.new Request(bookingState.getType(), String.valueOf(bookingState.getBookingId())));

                        }
                    }
                }
            }
        }
    };

    /**
     * 取得詳細訂單
     * 發送 MQTT
     */
    private OnTaskCompleted<BookingOrderDetail> getBookingOrderDetailHandler = new OnTaskCompleted<BookingOrderDetail>() {
        @Override
        public void onTaskCompleted(BookingOrderDetail mBookingOrderDetail) {

            if (mBookingOrderDetail != null && mBookingOrderDetail.getTextArrayList() != null && mBookingOrderDetail.getOrderData() != null) {
                if (mBookingOrderDetail.getOrderData().getMvpn().length() > 0) {
                    String bookWid = mBookingOrderDetail.getOrderData().getBookWid();
                    String pubTopic = ChatPreferences.getPublishTopicWithWid(bookWid, false);
                    // Chat setup continues only when no publish topic is stored yet for the
                    // booking's wid.
                    if (pubTopic == null) {
                        BookingOrderDetail.OrderData orderData = mBookingOrderDetail.getOrderData();
                        getMqttInfo(orderData);
                    }
                }
            }

        }
    };

    public void getMqttInfo(BookingOrderDetail.OrderData orderData) {
        if (!MqttManager.getInstance().isConnected()) {
            if (ChatManager.getInstance().getMqttInfoItem() != null) {
                if (ChatManager.getInstance().getMqttInfoItem().get_topic_list() != null) {
                    MqttManager.getInstance();
                }
            }
        }

        // Fetches MQTT info only when ChatManager holds none. The callback ignores the returned
        // item and continues to the topic request either way.
        if (ChatManager.getInstance().getMqttInfoItem() == null) {
            GetMqttInfo mGetMqttInfo = new GetMqttInfo(new OnTaskCompleted<MqttInfoItem>() {
                @Override
                public void onTaskCompleted(MqttInfoItem mqttInfoItem) {
                    getMqttChatTopic(orderData);
                }
            });
            mGetMqttInfo.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            getMqttChatTopic(orderData);
        }
    }

    /**
     * 取得聊天pub sub
     * @param orderData
     */
    private void getMqttChatTopic(BookingOrderDetail.OrderData orderData) {
        if (orderData != null) {
            String workId = orderData.getWorkId();

            // Topics are requested when the work id has no stored publish topic, or when the
            // stored topic does not contain the order's mid. For example, a stored topic without
            // that mid triggers a new request.
            if ((workId != null && ChatPreferences.getPublishTopicWithWid(workId, false) == null) ||
                    (workId != null && ChatPreferences.getPublishTopicWithWid(workId, false) != null && !ChatPreferences.getPublishTopicWithWid(workId, false).contains(orderData.getMid()))) {

                WidMqttChatTopicGet widMqttChatTopicGet = new WidMqttChatTopicGet(app, new OnTaskCompleted<WidMqttChatTopicGet.Result>() {
                    @Override
                    public void onTaskCompleted(WidMqttChatTopicGet.Result result) {
                        final String wid = workId;
                        // The order here is: subscribe for the answer, store the chat info and
                        // booking details for the wid, subscribe to the returned topic, and then
                        // send the answer.
                        ChatManager.getInstance().subscribeFromAnswer();

                        ChatPreferences.setChatInfoWithWid(wid, ChatManager.CHAT_STATUS_ANSWER, result.getPublish(), result.getSubscribe());
                        ChatPreferences.setIsBookWithWid(wid, true, false, orderData.getUseTime(), orderData.getOnAddress().getDisplay());
                        MqttManager.getInstance().subscribe(result.getSubscribe());

                        DoChatAnswer chatAnswer = null;
                        try {
                            // The answer is sent with the order's mid prefixed by "mid.". A
                            // JSONException is rethrown unchecked and stops this callback.
                            chatAnswer = new DoChatAnswer(wid, "mid." + orderData.getMid(), new OnTaskCompleted<ChatAnsResult>() {
                                @Override
                                public void onTaskCompleted(ChatAnsResult mResult) {
                                    JDialog.cancelLoading();
                                    final String mResponse = mResult.get_response();
                                    final String mWid = mResult.get_wid();

                                    Gson gson = new Gson();
                                    // Gson returns null for an empty or null response, and in that
                                    // case the stored name is left unchanged.
                                    ChatAnswerItem item = gson.fromJson(mResponse, ChatAnswerItem.class);
                                    if (item != null) {
                                        String name = item.getSubName();
                                        if (name != null) {
                                            ChatPreferences.setUserNameWithWid(mWid, name, false);
                                        }
                                    }
                                    // Rebuilds the list and grid from storage. The views are
                                    // switched only when the list is non-empty, and otherwise keep
                                    // their current visibility.
                                    setupChatHistList();
                                    setupGridView();
                                    if (chatHistItemList != null && chatHistItemList.size() > 0) {
                                        mGridView.setVisibility(View.VISIBLE);
                                        layoutMsg.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        chatAnswer.executeOnExecutor(Executors.newSingleThreadExecutor());

                    }
                });

                widMqttChatTopicGet.executeOnExecutor(Executors.newSingleThreadExecutor(), widMqttChatTopicGet.new Request(workId));

            }
        }
    }
}
