/*
 * Runs one chat room for one work id: it loads stored messages from ChatPreferences, shows new
 * ones in a ChatKit list, and sends outgoing messages and read receipts over MQTT through
 * publishMsg. Typed text, camera or album images that have been uploaded, and messages passed in
 * through receiveTextMessage or receiveImageMessage all end in displayText or displayImage. Those
 * two add the bubble and then decide whether to publish. The static workId, mid, title and
 * isCustomService choose which stored chat every preference lookup and topic refers to, so they
 * must be set before init runs or before a room switch reloads. Lifecycle callbacks keep
 * isChatRoomActive current, and that flag decides whether a read receipt goes out at once or waits
 * for onResume.
 */
package com.obtetec.gettaxi.chatting.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetDriverPhone;
import com.obtetec.gettaxi.bean.Image;
import com.obtetec.gettaxi.chatting.canmsg.CanMsgBarFrag;
import com.obtetec.gettaxi.chatting.item.ChatClientItem;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.ChatMsgButton;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.upload.ChatFileUtil;
import com.obtetec.gettaxi.chatting.upload.UploadImage;
import com.obtetec.gettaxi.chatting.utils.ChatGetWidStatus;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.ChatUtils;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.chatting.view.CustomInComingTextMessageViewHolder;
import com.obtetec.gettaxi.chatting.view.CustomOutComingImageMessageViewHolder;
import com.obtetec.gettaxi.chatting.view.CustomOutComingTextMessageViewHolder;
import com.obtetec.gettaxi.chatting.view.FragChatSelect;
import com.obtetec.gettaxi.chatting.view.Message;
import com.obtetec.gettaxi.chatting.view.MessagesFixtures;
import com.obtetec.gettaxi.chatting.view.MultiUserMgr;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChatActivity extends DemoMessagesActivity implements
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageInput.TypingListener{
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult; PICK_FROM_CAMERA,
     * PICK_FROM_ALBUM and GOTO_CHAT_LIST choose the upload or room-switch branch there, so these
     * values must stay distinct.
     */
    final private int REQUEST_EXTERNAL_STORAGE = 1105;
    public static final int PICK_FROM_ALBUM = 1106;
    public static final int PICK_FROM_CAMERA = 1107;
    public static final int GOTO_CHAT_LIST = 1108;
    public static final int GOTO_CHAT_PHOTO = 1109;
    private static final int REQUEST_PERMISSION_PHONE_DRIVER = 901;

    /**
     * True between onStart/onResume and onPause/onStop. publishMsg reads it to decide whether a
     * read receipt is sent now or only kept in lastReadItemMap until onResume.
     */
    public static boolean isChatRoomActive = false;
    /**
     * Chooses the agent chat instead of the driver chat. It is passed with workId to every
     * ChatPreferences call, so the pair identifies one stored chat.
     */
    public static boolean isCustomService = false;

    private MtaxiButton btnBack, btnConnectStatus, btnCallDrv;
    /**
     * Static, so they outlive a single activity instance. onCreate overwrites each one only when
     * the launching intent carries the matching extra; otherwise the previous room's value stays.
     * mid is combined with workId and the phone number to build topics in publishMsg.
     */
    public static String workId, title, mid;
    private TextView textNotify;
    private LinearLayout layoutInput, layoutTitle;
    /**
     * Pending read receipts keyed by "cmd/" topic. publishMsg replaces the whole map with the
     * newest receipt, and onResume publishes whatever the map holds.
     */
    private HashMap<String, ChatClientItem> lastReadItemMap;
    private MessageInput mMessageInput;
    private CanMsgBarFrag mFrag_CanMsgBar;
    private FragChatSelect mFragChatSelect;
    /**
     * Numeric id of the newest own message stored for this chat. A message displayed without an id
     * gets this value plus one, and publishMsg increments it after it stores an own message.
     */
    private int lastMessagesId;
    private boolean mSelectMode = false;
    private ConstraintLayout layoutMain;
    private MessagesList messagesList;
    private CountDownTimer countDownTimer;
    /**
     * Text from the "autoMsg" extra. It is reset to null on each onCreate that lacks the extra,
     * and to empty after it has been sent.
     */
    private static String mAutoMsg;
    /**
     * One thread shared by all instances, so driver-phone lookups run one after another and never
     * in parallel.
     */
    private static final Executor DRIVER_PHONE_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each granted entry replays the call button. The button now passes checkPhonePermission
        // and starts the phone lookup; a denied result does nothing.
        if (requestCode == REQUEST_PERMISSION_PHONE_DRIVER) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    btnCallDrv.performClick();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_room);
        isChatRoomActive = true;
        // The bundle is read only after hasExtra confirms the key, so a launch without extras
        // never touches the null bundle. Missing keys keep the static values of the previous room.
        Bundle bundle = getIntent().getExtras();
        isCustomService = getIntent().hasExtra("isAgent") ? bundle.getBoolean("isAgent") : isCustomService;
        title = getIntent().hasExtra("title") ? bundle.getString("title") : title;
        workId = getIntent().hasExtra("wid") ? bundle.getString("wid") : workId;
        mid = getIntent().hasExtra("mid") ? bundle.getString("mid") : mid;
        mAutoMsg = getIntent().hasExtra("autoMsg") ? bundle.getString("autoMsg") : null;
        ChatManager.getInstance().setActivity(this);
        MqttInfoItem mqttInfoItem = ChatManager.getInstance().getMqttInfoItem();
        // Without MQTT info there is no chat session, so the activity closes at once and never
        // sets up its views.
        if (mqttInfoItem != null) {
            // A missing topic list together with a server message means the chat cannot start. The
            // dialog's OK clears the ChatManager singleton and closes the room, but the setup
            // below still runs while the dialog is showing.
            if (mqttInfoItem.get_topic_list() == null) {
                if (mqttInfoItem.getMsg() != null) {
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            ChatManager.getInstance().clearInstance();
                            ChatActivity.this.finish();
                        }
                    };
                    JDialog.showDialog(
                            ChatActivity.this,
                            app.getString(R.string.note),
                            mqttInfoItem.getMsg(),
                            -1,
                            new Object[]{
                                    app.getString(R.string.ok),
                                    clickListener
                            }
                    );
                }
            }
            // The room is started and marked read first, and the views are found before
            // setListener and init use them.
            ChatManager.getInstance().startChattingRoom(this,workId,isCustomService);
            ChatPreferences.setRead(workId,true,isCustomService);
            findView();
            setListener();
            init();
            // An auto message is sent only when topics exist. It goes out as a live own message
            // through onSubmit, is then cleared, and the activity closes right after, so the room
            // is not left open.
            if (mAutoMsg != null && mAutoMsg.length() > 0 && mqttInfoItem.get_topic_list() != null) {
                onSubmit(mAutoMsg);
                mAutoMsg = "";
                this.finish();
            }
        } else {
            finish();
        }
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The notice is visible only when notifications are off (see init). Its second dialog
        // button opens the system notification settings for this package; any exception from
        // launching that screen is swallowed.
        textNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDialog.showDialog(
                        ChatActivity.this,
                        app.getString(R.string.note),
                        app.getString(R.string.dispatch_push_msg),
                        -1,
                        new Object[]{
                                app.getString(R.string.dispatch_push_msg_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                app.getString(R.string.dispatch_push_msg_setting),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                            settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                            startActivity(settingsIntent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                        }
                );
            }
        });
        btnCallDrv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without phone permission, a request is made instead, and
                // onRequestPermissionsResult clicks this button again once the permission is
                // granted.
                if (checkPhonePermission()) {
                    OnTaskCompleted<GetDriverPhone.Response> onTaskCompleted = new OnTaskCompleted<GetDriverPhone.Response>() {
                        @Override
                        public void onTaskCompleted(GetDriverPhone.Response response) {
                            // The dialog appears only when the server returned at least one dial
                            // entry. Entries missing a title or a phone are skipped, and Cancel is
                            // always appended last, so two valid entries give a dialog with three
                            // buttons.
                            if (response != null && response.getDialList() != null && response.getDialList().size() > 0) {
                                List<CustomButton> buttonList = new ArrayList<>();
                                for (final GetDriverPhone.Dial dial : response.getDialList()) {
                                    if (dial != null && dial.getBtnTitle() != null && dial.getPhone() != null) {
                                        buttonList.add(new CustomButton(dial.getBtnTitle(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in; it does not place the call itself.
                                                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dial.getPhone()));
                                                startActivity(i);
                                                dialog.dismiss();
                                            }
                                        }));
                                    }
                                }
                                buttonList.add(new CustomButton(app.getString(R.string.phone_state_call_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }));
                                JDialog.showDialog(
                                        ChatActivity.this,
                                        app.getString(R.string.note),
                                        response.getHint(),
                                        -1,
                                        buttonList.toArray()
                                );
                            }
                        }
                    };
                    GetDriverPhone task = new GetDriverPhone(app, onTaskCompleted);
                    // Asks for the in-time driver phone of the current workId on the shared
                    // single-thread executor.
                    task.executeOnExecutor(DRIVER_PHONE_EXECUTOR, task.new Request(workId, GetDriverPhone.MODE_IN_TIME));
                } else {
                    requestPhonePermission(REQUEST_PERMISSION_PHONE_DRIVER);
                }
            }
        });
    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnConnectStatus = (MtaxiButton) findViewById(R.id.btn_connect_status);
        textNotify = (TextView) findViewById(R.id.text_notify);
        layoutInput = (LinearLayout) findViewById(R.id.layout_input);
        layoutTitle = (LinearLayout) findViewById(R.id.id_chat_title_bar);
        btnCallDrv = (MtaxiButton) findViewById(R.id.btn_call_drv);
        layoutMain = (ConstraintLayout) findViewById(R.id.layout_main);
    }

    /**
     * Resets per-room state and builds the UI. initAdapter must come before loadPrefMessages,
     * which adds to messagesAdapter, and getLastMessagesId must come before it too, so that stored
     * messages without an id are numbered after the last own message.
     */
    private void init() {
        mSelectMode = false;
        lastReadItemMap = new HashMap<>();
        SpannableString spanString = new SpannableString(app.getString(R.string.chatting_notify_msg));
        // Underlines the last four characters of the notice text. The string resource needs at
        // least four characters, or setSpan gets a negative start.
        spanString.setSpan(new UnderlineSpan(), spanString.length() - 4, spanString.length(), 0);
        textNotify.setText(spanString);
        // The tappable notice is hidden when the app may post notifications and shown otherwise.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            textNotify.setVisibility(View.GONE);
        } else {
            textNotify.setVisibility(View.VISIBLE);
        }
        getLastMessagesId();
        initAdapter();
        loadPrefMessages();
        setupTitle();
        setupCanMsgFragment();
        setupMessageInput();
        setupChatListButton();
        // Adjusts the list height once, after the first layout pass; see
        // updateSlideBottomLayoutHeight.
        updateSlideBottomLayoutHeight();
    }

    /**
     * Re-registers with MqttManager, resumes work-state polling and shows the current connection
     * state. Every receipt still held in lastReadItemMap is sent again, which covers receipts
     * publishMsg kept back while the room was inactive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isChatRoomActive = true;
        MqttManager.getInstance().setActivity(this);
        ChatGetWidStatus.getInstance().startPollingWorkState(this);
        showMQTTConnectStatus(MqttManager.getInstance().isConnected());
        if (lastReadItemMap != null && lastReadItemMap.size() > 0) {
            for (String topic : lastReadItemMap.keySet()) {
                MqttManager.getInstance().publishChatItem(topic, null, lastReadItemMap.get(topic));
            }
        }
    }

    @Override
    protected void onPause() {
        isChatRoomActive = false;
        // Polling started in onResume stops here, so it runs only while the room is in front.
        ChatGetWidStatus.getInstance().stopPollingWorkState();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isChatRoomActive = true;
    }

    /**
     * Cancels the success-status timer so it cannot change the button after the room is hidden,
     * clears the chat button focus flag, and leaves the status button showing the red disconnected
     * state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isChatRoomActive = false;
        ChatMsgButton.getInstance().mIsFocus = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        showMQTTConnectStatus(false);
    }

    /**
     * ChatKit calls this when the user submits input. The empty id makes displayText assign the
     * next own id, and returning true lets MessageInput clear the text box.
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        String messageString = input.toString();
        hideKeyboard();
        displayText("", messageString, "", new Date(), true, true, "", "");
        return true;
    }

    /**
     * The attachment button opens the photo source chooser instead of attaching anything directly.
     */
    @Override
    public void onAddAttachments() {
        setupFragmentChatSelect();
    }

    @Override
    public void onStartTyping() {

    }

    @Override
    public void onStopTyping() {

    }

    /**
     * The chooser fragment is created and committed only once; later calls just show its container
     * again.
     */
    private void setupFragmentChatSelect() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.id_select_layout);
        layout.setVisibility(View.VISIBLE);
        mSelectMode = true;
        if (mFragChatSelect == null) {
            mFragChatSelect = new FragChatSelect();
            getFragmentManager().beginTransaction().replace(R.id.id_select_layout, mFragChatSelect).commit();
        }
    }

    /**
     * Without camera permission this only requests it, so the user has to press again. Otherwise
     * the old temp file is removed and the camera writes to temp.jpg in app-private files, exposed
     * through the "<package>.fileprovider" authority. The result comes back in onActivityResult as
     * PICK_FROM_CAMERA.
     */
    public void openCamera() {
        if (!checkCameraPermission()) {
            requestCameraPermission();
        } else {
            cancelSelect();
            ChatUtils.removeTempFile(this);
            String path = this.getFilesDir().toString();
            File imgFile = new File(path, "temp.jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", imgFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            this.startActivityForResult(intent, PICK_FROM_CAMERA);
        }
    }

    public void openAlbum() {
        // From Android 13 (TIRAMISU), image access uses the media images permission; older
        // versions use the storage permission. In either case a missing permission is requested
        // and the method returns without opening the picker.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (!checkMediaImagePermission()) {
                requestMediaImagePermission();
                return;
            }
        } else {
            if (!checkStoragePermission()) {
                requestStoragePermission();
                return;
            }
        }
        cancelSelect();
        ChatUtils.removeTempFile(this);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_ALBUM);
    }

    /**
     * Hides the chooser only after it has been created; before that, the container is left as it
     * is.
     */
    public void cancelSelect() {
        if (mFragChatSelect != null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.id_select_layout);
            layout.setVisibility(View.GONE);
            mSelectMode = false;
        }
    }

    /**
     * Camera results need RESULT_OK, album results only need non-null data, and the chat list
     * result is handled for every result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
            uploadFromCamera(data);
        }
        else if (requestCode == PICK_FROM_ALBUM && data != null){
            uploadFromAlbum(data);
        }
        else if(requestCode == GOTO_CHAT_LIST)
        {
            backFromChatList(resultCode, data);
        }
    }

    /**
     * A null file from the extraction means nothing is uploaded.
     */
    private void uploadFromCamera(Intent data) {
        File file = ChatFileUtil.getFileFromCamera(this, data);
        if (file != null) {
            startUploadFile(file);
        }
    }

    private void uploadFromAlbum(Intent data) {
        File file = ChatFileUtil.geFileFromAlbum(this, data);
        if (file != null) {
            startUploadFile(file);
        }
    }

    /**
     * On success, the uploaded URL with image_key and target query parameters is shown as an own
     * live image; for URL u, key k and target t the path is "u?image_key=k&target=t". displayImage
     * then publishes it as a "file" message. Upload errors are ignored and nothing is shown.
     */
    private void startUploadFile(File file) {
        if (file != null) {
            UploadImage uploadImage = new UploadImage(file, this);
            uploadImage.setFileUploaderCallback(new UploadImage.FileUploaderCallBack() {
                @Override
                public void onFinish(Image image) {
                    if (image != null) {
                        String imgPath = image.getUrl() + "?image_key=" + image.getImageKey() +"&target="+image.getTarget();
                        Date now = new Date();
                        displayImage("", imgPath, now, true, true, "", "");

                    }
                }
                @Override
                public void onError() {

                }
            });
        }
    }

    private void initAdapter() {
        // Registers custom view holders for incoming text, outgoing text and outgoing images;
        // incoming images use ChatKit's default holder.
        MessageHolders messageHolder = new MessageHolders();
        messageHolder.setIncomingTextConfig(CustomInComingTextMessageViewHolder.class, R.layout.chat_incoming_message);
        messageHolder.setOutcomingTextConfig(CustomOutComingTextMessageViewHolder.class, R.layout.chat_outcoming_text_message);
        messageHolder.setOutcomingImageConfig(CustomOutComingImageMessageViewHolder.class, R.layout.chat_outcoming_image_message);

        // The adapter treats messages whose author id equals "0" as outgoing and lays them out on
        // the sender side.
        messagesAdapter = new MessagesListAdapter<Message>("0", messageHolder, imageLoader);
        messagesAdapter.enableSelectionMode(this);
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        messagesList.setAdapter(messagesAdapter);
        messageHolder.setMessagesListAdapter(messagesAdapter);
    }

    private void setupCanMsgFragment() {
        if (mFrag_CanMsgBar == null) {
            mFrag_CanMsgBar = new CanMsgBarFrag();
            getFragmentManager().beginTransaction().replace(R.id.id_can_message_bar, mFrag_CanMsgBar).commit();
        }
    }

    private void setupMessageInput() {
        mMessageInput = (MessageInput) findViewById(R.id.id_chat_input_bar);
        mMessageInput.setInputListener(this);
        mMessageInput.setTypingListener(this);
        mMessageInput.setAttachmentsListener(this);
    }

    /**
     * The back key and the title-bar back button both leave through exitChatActivity.
     */
    @Override
    public void onBackPressed() {
        exitChatActivity();
    }

    public void FTBBackAction(View view) {
        exitChatActivity();
    }

    public void addCanMessage(String canMsg) {
        // Append the saved message onto the message input bar.
        if (canMsg != null && mMessageInput != null) {
            mMessageInput.appendMessageInput(canMsg);
        }
    }

    /**
     * A message for another work id, or for the other kind of chat (agent versus driver), is not
     * shown here; the multi-chat button blinks instead. A matching message is shown as live and
     * incoming, which makes publishMsg send a read receipt to its sender.
     */
    public void receiveTextMessage(String wid, String incomeMessage, String mid, String timestamp, String clientId, boolean isServiceAgent) {
        if (wid != null && incomeMessage != null) {
            if (wid.equals(workId) && isServiceAgent == isCustomService) {
                Date createDate = ChatUtils.getDateFromTimeStamp(timestamp);
                displayText(mid, incomeMessage, "", createDate, false, true, "", clientId);
            } else {
                MultiUserMgr.getInstance().blinkMultiButton();
            }
        }
    }

    /**
     * Routes image messages the same way receiveTextMessage routes text.
     */
    public void receiveImageMessage(String wid, String imgPath, String mid, String timeStamp, String clientId, boolean isServiceAgent) {
        if (wid != null && imgPath != null) {
            if (wid.equals(workId) && isServiceAgent == isCustomService) {
                Date createDate = ChatUtils.getDateFromTimeStamp(timeStamp);
                displayImage(mid, imgPath, createDate, false, true, "", clientId);
            } else {
                MultiUserMgr.getInstance().blinkMultiButton();
            }
        }
    }

    /**
     * Posted to the UI thread so callers on other threads can use it. Confirming marks the stored
     * chat as finished and closes the room with RESULT_OK.
     */
    public void getOffNotify() {
        runOnUiThread(() -> JDialog.showDialog(
                ChatActivity.this,
                app.getString(R.string.note),
                app.getString(R.string.chatting_got_off),
                -1,
                new Object[]{
                        app.getString(R.string.ok),
                        (DialogInterface.OnClickListener) (dialog, id) -> {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            ChatPreferences.setChatStatusWithWid(workId, ChatManager.CHAT_STATUS_FINISH, isCustomService);
                            this.exitChatActivity();
                        }
                }
        ));
    }

    /**
     * publishMsg shows this when the chat is no longer valid. Confirming deletes the stored chat
     * record and closes the room with RESULT_OK.
     */
    private void showDisconnectMsg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JDialog.showDialog(
                        ChatActivity.this,
                        app.getString(R.string.note),
                        app.getString(R.string.no_resp),
                        -1,
                        new Object[]{
                                app.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        setResult(RESULT_OK);
                                        ChatPreferences.removeUnvalidChat(workId, isCustomService);
                                        exitChatActivity();
                                    }
                                }
                        }
                );
            }
        });
    }

    private void setupTitle() {
        updateTitle(title);
    }

    private void setupChatListButton() {
    }

    /**
     * workId is switched first because the id counter, read flag, title lookup and message reload
     * all key on it. The list is cleared before the new room's messages are loaded, and the caller
     * sets the agent flag beforehand.
     */
    private void setupMultiUserRoom(String chatId) {
        workId = chatId;
        getLastMessagesId();
        ChatPreferences.setRead(workId, true, isCustomService);
        messagesAdapter.clear();
        String userName = ChatPreferences.getUserNameWithWid(workId, isCustomService);
        updateTitle(userName);
        MultiUserMgr.getInstance().updateMultiButton();
        loadPrefMessages();
    }

    /**
     * RESULT_OK with a "wid" extra switches rooms, taking the agent flag from the result and
     * defaulting to the driver chat. RESULT_OK without a wid keeps the current room, and a
     * cancelled list closes this room as well.
     */
    private void backFromChatList(int resultCode, Intent data){
        if (resultCode == RESULT_OK)
        {
            String chatId = data.getStringExtra("wid");
            isCustomService = data.getBooleanExtra("isAgent", false);
            if (chatId != null)
            {
                setupMultiUserRoom(chatId);
            }
        }
        else if (resultCode == RESULT_CANCELED)
        {
            exitChatActivity();
        }
    }

    /**
     * Replays stored messages as not live. Items with text become text bubbles; all others become
     * image bubbles from the stored file path. A stored item without a client id uses its cmd
     * value in its place. Stored incoming messages pass through publishMsg again, so unread ones
     * get a receipt, while stored own messages are not published again.
     */
    public void loadPrefMessages() {
        ArrayList<ChatItem> itemList = ChatPreferences.getChatItemListWithWid(workId, isCustomService);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ChatItem prefMessage = itemList.get(i);
                if (prefMessage != null) {
                    boolean mine = prefMessage.getMine();
                    String textMsg = prefMessage.getTextMsg();
                    if (textMsg != null) {
                        Date msgTime = ChatUtils.getDateFromTimeStamp(prefMessage.getTimeStamp());
                        displayText(prefMessage.getMsgId(), textMsg, prefMessage.getTranslateTexMsg(), msgTime, mine, false, prefMessage.getCmd(), prefMessage.getClientId() != null ? prefMessage.getClientId() : prefMessage.getCmd());
                    } else {
                        String imgPath = prefMessage.getFileMsg();
                        Date imgTime = ChatUtils.getDateFromTimeStamp(prefMessage.getTimeStamp());
                        displayImage(prefMessage.getMsgId(), imgPath, imgTime, mine, false, prefMessage.getCmd(), prefMessage.getClientId() != null ? prefMessage.getClientId() : prefMessage.getCmd());
                    }
                }
            }
        }
    }

    /**
     * id must not be null. An empty id gets lastMessagesId + 1, for example 8 when the last own
     * message was 7. Live messages that are not yet read are published, and so are stored incoming
     * ones (not live, not sent); stored own messages (isLive false, isSend true) are only
     * displayed. Only own live messages update the chat button preview.
     */
    public void displayText(String id, String message, String translateMessage, Date createDate, boolean isSend, boolean isLive, String cmd, String clientId) {
        Log.i("checkMsg", "displayText, message = " + id + " / Text = " + message + " / " + cmd);
        String msgID;
        if (id.length() > 0) {
            msgID = id;
        } else {
            msgID = String.valueOf(lastMessagesId + 1);
        }
        Message displayMessage = MessagesFixtures.getTextMessage(msgID, message, translateMessage, createDate, isSend, clientId, "", "", cmd, workId);
        // addToStart puts the newest message at the bottom of ChatKit's reversed list and scrolls
        // to it.
        messagesAdapter.addToStart(displayMessage, true);
        if ((!displayMessage.getStatus().equals("msg_read") && isLive) || (!isLive && !isSend)) {
            publishMsg("text", displayMessage, isSend);
        }
        ChatPreferences.setRead(workId, true, isCustomService);

        //Update current chat button show message
        if (isSend && isLive) {
            ChatManager.getInstance().updateMsgButton(workId, isCustomService, false, message);
        }
    }

    /**
     * Works like displayText for images, except that a null msgId shows nothing at all, and the
     * chat button gets the image flag with no text.
     */
    public void displayImage(String msgId, String urlString, Date date, boolean isSend, boolean isLive, String cmd, String clientId) {
        Log.i("checkMsg", "displayImage, message = " + msgId + " / urlString = " + urlString + " / " + cmd);
        if (msgId != null) {
            String imageStringID;
            if (msgId.length() > 0) {
                imageStringID = msgId;
            } else {
                imageStringID = String.valueOf(lastMessagesId + 1);
            }
            Message imageMessage = MessagesFixtures.getImageMessage(imageStringID, urlString, date, isSend, clientId, "", "", cmd);
            messagesAdapter.addToStart(imageMessage, true);
            if ((!imageMessage.getStatus().equals("msg_read") && isLive) || (!isLive && !isSend)) {
                publishMsg("file", imageMessage, isSend);
            }
            ChatPreferences.setRead(workId, true, isCustomService);

            //Update current chat button show message
            if (isSend && isLive) {
                ChatManager.getInstance().updateMsgButton(workId, isCustomService, true, null);
            }
        }
    }

    /**
     * Chat validity is checked once, on entry; an invalid chat publishes nothing and shows the
     * disconnect dialog. An own message becomes a ChatItem that is published to the stored topic,
     * or queued in the unsend list when no topic exists yet. In both cases it is kept in the chat
     * history with a preview summary. An incoming message instead produces a read receipt on the
     * sender's command topic.
     */
    private void publishMsg(String filterType, Message displayMessage, boolean isMine) {
        Boolean isChatValid = ChatPreferences.isChatValid(workId, isCustomService);
        // No topic stored yet for this chat: build the receive and publish topics from wid, mid and phone.
        if (ChatPreferences.getPublishTopicWithWid(ChatActivity.workId, ChatActivity.isCustomService) == null && ChatActivity.workId != null && ChatActivity.mid != null) {
            String wid = ChatActivity.workId;
            String user = app.getPhone();
            String mid = ChatActivity.mid;
            // For example, wid W, phone P and mid M give "chat/W/user.P/mid.M" and
            // "chat/W/mid.M/user.P", and both are stored with the answer status.
            String receiveTopic = "chat/" + wid + "/user." + user + "/mid." + mid;
            String midTopic = "chat/" + ChatActivity.workId + "/mid." + ChatActivity.mid + "/user." + app.getPhone();
            ChatPreferences.setChatInfoWithWid(ChatActivity.workId, ChatManager.CHAT_STATUS_ANSWER, receiveTopic, midTopic);
        }
        if (isChatValid) {
            String topic = ChatPreferences.getPublishTopicWithWid(workId, isCustomService);
            String message = displayMessage.getText();
            Log.i("checkMsg", "publishMsg, message = " + displayMessage.getId() + " / Text = " + displayMessage.getText() + " / " + displayMessage.getStatus() + " / workId = " + workId + " / topic = " + topic);
            // Only own messages are stored and counted. lastMessagesId grows by one for each own
            // message, so the next message without an id gets a fresh number.
            if (isMine) {
                ChatItem chatItem = new ChatItem();
                if (filterType.equals("text")) {
                    chatItem.setChatWithText(displayMessage.getText());
                } else if (filterType.equals("file")) {
                    chatItem.setChatWithFile(displayMessage.getImageUrl());
                    // In the chat info, images are summarised by a fixed localized caption instead
                    // of their URL.
                    message = app.getString(R.string.chatting_pass_picture);
                }
                String timeStamp;
                // The message's creation time is used when it converts to a non-empty timestamp;
                // otherwise the current time in milliseconds is used.
                if ((ChatUtils.getTimeStampFromDate(displayMessage.getCreatedAt()).length() > 0)) {
                    timeStamp = ChatUtils.getTimeStampFromDate(displayMessage.getCreatedAt());
                } else {
                    timeStamp = String.valueOf(System.currentTimeMillis());
                }

                chatItem.setTimeStamp(timeStamp);
                chatItem.setMsgId(displayMessage.getId());
                chatItem.setMine(true);
                if (topic != null) {
                    MqttManager.getInstance().publishChatItem(topic, chatItem, null);
                } else {
                    ChatPreferences.addChatItemToUnsendList(workId, chatItem, isCustomService);
                }
                lastMessagesId++;
                ChatPreferences.addChatItemToList(workId, chatItem, isCustomService);
                ChatPreferences.saveMessageToChatInfo(workId, message, isCustomService);
            } else {
                // A receipt is sent only when the sender id is known and the message is not
                // already read. The map is rebuilt to hold just this newest receipt, which
                // onResume sends again if the room is not active now.
                if (!"".equals(displayMessage.getUser().getId()) && !"msg_read".equals(displayMessage.getStatus())) {
                    String clientId = displayMessage.getUser().getId();
                    String cmdTopic = "cmd/" + clientId;
                    MqttInfoItem mqttInfoItem = ChatManager.getInstance().getMqttInfoItem();
                    if (mqttInfoItem != null) {
                        ChatClientItem chatClientItem = new ChatClientItem(topic, displayMessage.getId(), ChatUtils.getTimeStampFromDate(displayMessage.getCreatedAt()), displayMessage.getUser().getId(), mqttInfoItem.get_client_id());
                        lastReadItemMap = new HashMap<>();
                        lastReadItemMap.put(cmdTopic, chatClientItem);
                        if (isChatRoomActive) {
                            MqttManager.getInstance().publishChatItem(cmdTopic, null, chatClientItem);
                        }
                    }
                }
            }
        } else {
            showDisconnectMsg();
        }
    }

    /**
     * Posted to the UI thread. Agent chats always show the fixed agent title and ignore name.
     */
    public void updateTitle(String name) {
        runOnUiThread(() -> {
            TextView textView = (TextView) findViewById(R.id.id_chat_title);
            if (isCustomService) {
                textView.setText(app.getString(R.string.chatting_agent));
            } else {
                textView.setText(name);
            }
        });
    }

    public void exitChatActivity() {
        finish();
    }

    public String getChatWid() {
        return workId;
    }

    public void updateAdapter(String msgId, Message displayMsg) {
        messagesAdapter.update(msgId, displayMsg);
    }

    /**
     * When connected, the green status shows briefly; when disconnected, the red status stays
     * visible until the next update.
     */
    public void showMQTTConnectStatus(boolean isConnected) {
        if (isConnected) {
            showSuccessStatusWithTimer();
        } else {
            setConnectStatusView(false);
        }
    }

    private void showSuccessStatusWithTimer() {
        // The interval is longer than the duration, so at most one tick sets the green status, and
        // onFinish hides the button when the two seconds end.
        countDownTimer = new CountDownTimer(2000, 3000) {
            public void onTick(long millisUntilFinished) {
                setConnectStatusView(true);
            }

            public void onFinish() {
                btnConnectStatus.setVisibility(View.GONE);
            }
        }.start();
    }

    private void setConnectStatusView(boolean isSuccess) {
        // Connected gives a green background with the success text, otherwise a red background
        // with the failure text; the button is made visible in both cases.
        btnConnectStatus.setBackground(getResources().getDrawable(isSuccess ? R.drawable.btn_round_corner_green : R.drawable.btn_round_corner_red));
        btnConnectStatus.setText(isSuccess ? R.string.chatting_mqtt_state_success : R.string.chatting_mqtt_state_failure);
        btnConnectStatus.setVisibility(View.VISIBLE);
    }

    public void updateSlideBottomLayoutHeight() {
        // The listener removes itself after its first call because setMessageListHeight subtracts
        // from the list's current height; running on every layout pass would shrink the list again
        // each time.
        layoutInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                setMessageListHeight();
                layoutInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Example: a 1600 px list, 150 px input, 120 px title and density 3 give 1600 - 150 - 120 - 60
     * = 1270 px. The density is cut to an int, so 2.75 counts as 2.
     */
    private void setMessageListHeight() {
        ViewGroup.LayoutParams layoutParams = messagesList.getLayoutParams();
        int height = messagesList.getHeight();
        int inputHeight = layoutInput.getHeight();
        int titleHeight = layoutTitle.getHeight();
        int density = (int) Resources.getSystem().getDisplayMetrics().density;
        layoutParams.height = height - inputHeight - titleHeight - 20 * density;
        messagesList.setLayoutParams(layoutParams);
    }

    /**
     * Scans stored messages from newest to oldest and takes the id of the first own one. With own
     * ids 3 and 5 followed by an incoming item, the result is 5; with no own item it is 0. Own ids
     * must be decimal integers, because Integer.parseInt throws otherwise.
     */
    public void getLastMessagesId() {
        ArrayList<ChatItem> lastMessages = ChatPreferences.getChatItemListWithWid(workId, isCustomService);
        if (lastMessages != null) {
            for (int i = lastMessages.size() - 1; i >= 0; i--) {
                ChatItem chatItem = lastMessages.get(i);
                if (chatItem != null && chatItem.getMine()) {
                    lastMessagesId = Integer.parseInt(chatItem.getMsgId());
                    return;
                }
            }
        }
        lastMessagesId = 0;
    }
}
