/*
 * Shows one booking order's detail screen: it takes a BookingOrderDetail and a BookingState from
 * the fragment arguments and fills a detail list, an ad pager, a dispatch-time countdown and a
 * reminder panel. It also offers cancel, pay, call, tip, car-type and chat actions. While resumed,
 * a Handler reposts a runnable every 5000 ms that refetches the detail as long as
 * BookingStateList.icStateActive is true. Each fetched detail that has a text list replaces
 * bookingOrderDetail and refreshes the list, the countdown and the cancel button. The fields
 * bookingRemind and calendar are shared: setBookingRemind creates the remind, setRemindTime must
 * run after it to write the notify time, and calendar is read later by the validity check and the
 * calendar-event builder. Every server call runs as a task on its own new single-thread executor
 * and reports back through an OnTaskCompleted callback.
 */
package com.obtetec.gettaxi.booking;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.adapter.BookingDetailAdapter;
import com.obtetec.gettaxi.asynctask.BookingCancelOrder;
import com.obtetec.gettaxi.asynctask.BookingDelayWaitTime;
import com.obtetec.gettaxi.asynctask.DoBookingOrderReaded;
import com.obtetec.gettaxi.asynctask.DoBookingRemind;
import com.obtetec.gettaxi.asynctask.DoBookingWithTip;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.GetBookingOrderDetail;
import com.obtetec.gettaxi.asynctask.GetDriverPhone;
import com.obtetec.gettaxi.asynctask.WidMqttChatTopicGet;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.api.DoChatAnswer;
import com.obtetec.gettaxi.chatting.api.GetMqttInfo;
import com.obtetec.gettaxi.chatting.item.ChatAnsResult;
import com.obtetec.gettaxi.chatting.item.ChatAnswerItem;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.ChatMsgButton;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.pay.PayMpaySelectPaymethod;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.OnCircularPageChangeCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class BookingDetail extends BaseFragment {

    /**
     * Current order detail; set from the arguments in init and replaced by polled results only
     * when they carry a text list.
     */
    private BookingOrderDetail bookingOrderDetail;

    private View root;
    private MtaxiButton btnBack;
    private ClickableRecyclerView clickableRecyclerView;
    private BookingDetailAdapter bookingDetailAdapter;
    private LinearLayout layoutLastDispatchTime, layoutRemind;
    private TextView textRemindTime, textDispatchTime;
    private MtaxiButton btnDispatchTime, btnRemindChangeTime, btnRemindConfirm, btnCancel;
    /**
     * Options shown in the extend-dispatch wheel, built once by setLastDispatchTimeList;
     * dispatchTimeIndex indexes into it.
     */
    private ArrayList<BookingOrderDetail.LastDispatchTime> lastDispatchTimeArrayList;
    /**
     * Wheel position, starting at 0; it is a field, so the last choice is preselected the next
     * time the sheet opens.
     */
    private int dispatchTimeIndex;
    /**
     * Minutes sent in the last extend-dispatch request, copied from the selected option on
     * confirm.
     */
    private int minute;
    private BottomSheetDialog listBottomSheetDialog;
    private OptionWheelLayout optionWheelLayout;
    private CountDownTimer dispatchCountDownTimer;
    /**
     * Remaining seconds shown by the countdown; onTick decrements it by one on each tick instead
     * of reading the timer's millis.
     */
    private long lastDispatchTime;
    /**
     * Remind being edited; it is set to null after a successful submit, and the confirm button
     * rebuilds it when it finds it null.
     */
    private BookingRemind bookingRemind;
    private ViewPager2 viewPager2;
    private AdViewPagerAdapter adViewPagerAdapter;
    private OnCircularPageChangeCallback onCircularPageChangeCallback;
    private ArrayList<Address> point;
    private BookingState bookingState;
    protected static final int REQUEST_CHAT = 2;
    /**
     * Static so the static updateChatMsgButton can reach it from outside this instance; it stays
     * null unless setupChatMsgButton's conditions held.
     */
    private static ChatMsgButton mChatMsgButton;
    /**
     * Read from the arguments; the cancel button and the chat button both require it.
     */
    private boolean isProcessing;
    /**
     * Reminder moment, which is the order's use time minus 15 minutes; checkNotifyTimeValid and
     * getCalendarEventValue both read it.
     */
    private Calendar calendar;
    /**
     * Used with activity.startActivityForResult, so the pay result goes to the activity, not to
     * this fragment's onActivityResult.
     */
    private static final int REQUEST_PAY = 1;

    @Override
    public void onResume() {
        // Rebinds the chat manager to the current activity, because the activity may have changed
        // while the fragment was in the background.
        super.onResume();
        ChatManager.getInstance().setActivity(activity);
        if (adViewPagerAdapter != null) {
            adViewPagerAdapter.setHaveCarOriginalSize(true);
        }
        // Restarts the 5 s refresh loop on each resume; pollingState clears pending posts first,
        // so repeated resumes do not stack loops.
        pollingState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop and the countdown, so neither touches views after the fragment is
        // gone.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (dispatchCountDownTimer != null) {
            dispatchCountDownTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHAT) {
            // REQUEST_CHAT comes only from the chat button's click, and that button exists only
            // after setupChatMsgButton assigned mChatMsgButton.
            mChatMsgButton.clearAnimation();
        }
    }

    /**
     * The order findView, setListener, init is required: init reads the views and bound buttons
     * that the first two steps prepare.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_detail, container, false);
        findView();
        setListener();
        init();
        return root;
    }


    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        clickableRecyclerView = root.findViewById(R.id.recyclerView);
        layoutLastDispatchTime = root.findViewById(R.id.layout_last_dispatch_time);
        layoutRemind = root.findViewById(R.id.layout_remind);
        textRemindTime = root.findViewById(R.id.text_remind_time);
        btnDispatchTime = root.findViewById(R.id.btn_dispatch_time);
        textDispatchTime = root.findViewById(R.id.text_dispatch_time);
        btnRemindChangeTime = root.findViewById(R.id.btn_remind_change_time);
        btnRemindConfirm = root.findViewById(R.id.btn_remind_confirm);
        btnCancel = root.findViewById(R.id.btn_cancel);
        viewPager2 = root.findViewById(R.id.viewpager_ad);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the extend-dispatch wheel, titled with the "add" label.
        btnDispatchTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLastDispatchTimeAlert(app.getString(R.string.booking_detail_last_dispatch_time_add));
            }
        });
        btnRemindChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to MenuHistory on tab index 2 to change the reminder there.
                Intent intent = new Intent(activity, MenuHistory.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tabIndex", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnRemindConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful submit the handler nulls bookingRemind, so a second confirm
                // rebuilds it and recomputes calendar before validating.
                if (bookingRemind == null) {
                    setBookingRemind();
                    setRemindTime();
                }
                // Only a notify time still in the future is submitted; the loading dialog shown
                // here is closed by doBookingRemindHandler.
                if (checkNotifyTimeValid()) {
                    JDialog.showLoading(activity);
                    DoBookingRemind doBookingRemind = new DoBookingRemind(app, doBookingRemindHandler);
                    doBookingRemind.executeOnExecutor(Executors.newSingleThreadExecutor(), doBookingRemind.new Request(bookingRemind));
                } else {
                    // An expired notify time leads to a dialog; acknowledging it opens the booking
                    // page with the current remind and its type in the bundle.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.menu_history_booking_remind_notify_date_invalid), -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("booingRemind", getBookingRemind());
                            bundle.putString("type", getBookingRemind().getType());
                            activity.changePage(Page.PAGE_BOOKING, bundle, null);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through cancelOrder, which asks for confirmation before anything is sent.
                cancelOrder();
            }
        });
    }

    private void init() {
        // Precondition: the arguments must hold "bookingOrderDetail" and "bookingState", otherwise
        // the calls below throw; "isProcessing" defaults to false.
        Bundle bundle = getArguments();
        bookingOrderDetail = (BookingOrderDetail) bundle.getSerializable("bookingOrderDetail");
        bookingState = (BookingState) bundle.getSerializable("bookingState");
        isProcessing = bundle.getBoolean("isProcessing");
        point = new ArrayList<>();
        // The cancel button stays hidden unless the order allows cancelling and the booking is
        // still processing; its text colour depends on the appTypeNew resource.
        if (bookingOrderDetail.isCancelEnable() && isProcessing) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
        }
        initBookingDetailAdapter();
        // Fire-and-forget: marks the order as read on the server, with no callback.
        getBookingReaded();
        // Must come before setRemindTime, which writes the notify time into bookingRemind and
        // would fail on null.
        setBookingRemind();
        setLastDispatchTimeList();
        setLastDispatchTimeCountDown();
        setRemindTime();
        setAdMediaHaveCar();
        setAdAdapter();
        // The found-driver dialog is shown at most once per view creation, because only init calls
        // it.
        showFindDriverAlert();

        setupChatMsgButton();
        ChatManager.getInstance().setActivity(activity);
        // Chat setup needs a non-empty mvpn; getMvpn() must not be null here because length() is
        // called on it directly.
        if (bookingOrderDetail.getOrderData() != null && bookingOrderDetail.getOrderData().getMvpn().length() > 0) {
            getMqttInfo();
        }
    }

    /**
     * Fills the app-wide booking ad list when it is empty, then builds the pager from whatever is
     * cached at that moment.
     */
    private void setAdMediaHaveCar() {
        String latitude = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String longitude = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        // With no booking ads cached, a default have-car map ad is stored and a fetch for
        // "have_car" ads on the "booking" page is started; the callback rebuilds the pager.
        if (app.getAdSettings().getAdHaveCarBooking() == null) {
            ArrayList<AdvertisementDatas> advertisementDatasArrayList = new ArrayList<>();
            advertisementDatasArrayList.add(AdvertisementDatas.DefaultHaveCarMap(activity));
            app.getAdSettings().setAdHaveCarMap(advertisementDatasArrayList);
            GetAdvertisementData getAdvertisementData = new GetAdvertisementData(app, activity, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
                @Override
                public void onTaskCompleted(ArrayList<AdvertisementDatas> anything) {
                    if (anything != null) {
                        // Only a non-empty result replaces the cached list; a null or empty result
                        // still triggers setAdAdapter, which then returns early.
                        if (anything.size() > 0) {
                            app.getAdSettings().setAdHaveCarBooking(anything);
                        }
                    }
                    setAdAdapter();
                }
            });
            // Uses the coordinates saved in the PickTeam preferences and falls back to
            // LocationUtil's default position when either value is blank.
            getAdvertisementData.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    getAdvertisementData.new Request("have_car", latitude.length() > 0 ? latitude : String.valueOf(LocationUtil.getDefaultLatLng().latitude), longitude.length() > 0 ? longitude : String.valueOf(LocationUtil.getDefaultLatLng().longitude), "booking"));
        }
        // Runs right away with the current cache, without waiting for the fetch above.
        setAdAdapter();
    }

    /**
     * Removes video ads that the proxy has not cached, then puts the remaining app-wide list into
     * the pager.
     */
    private void setAdAdapter() {

        if (app.getAdSettings().getAdHaveCarBooking() != null) {
            for (int i = 0; i < app.getAdSettings().getAdHaveCarBooking().size(); i++) {
                AdvertisementDatas advertisementDatas = app.getAdSettings().getAdHaveCarBooking().get(i);
                // Inside this branch the format is "video", so every ternary below picks getUrl().
                if (advertisementDatas.getFormat().equals("video")) {
                    if (!app.getProxy().isCached(advertisementDatas.getFormat().equals("video") ? advertisementDatas.getUrl() : advertisementDatas.getSecondUrl())) {
                        // For an uncached video, a 1x1 fully transparent VideoView pointed at the
                        // proxy URL is added to the title bar.
                        ConstraintLayout titleBar = root.findViewById(R.id.title_bar);
                        VideoView videoView = new VideoView(activity);
                        videoView.setVideoPath(app.getProxy().getProxyUrl(advertisementDatas.getFormat().equals("video") ? advertisementDatas.getUrl() : advertisementDatas.getSecondUrl()));
                        videoView.setLayoutParams(new ConstraintLayout.LayoutParams(1, 1));
                        videoView.setAlpha(0);
                        titleBar.addView(videoView);
                    }
                    if (advertisementDatas.getFormat().equals("video") && !app.getProxy().isCached(advertisementDatas.getFormat().equals("video") ? advertisementDatas.getUrl() : advertisementDatas.getSecondUrl())) {
                        // Removes the item from the shared app list itself. The i-- keeps the loop
                        // on the element that moved into this slot; for example, with [uncached
                        // video, image], i goes 0 to -1 to 0 and the image is checked next.
                        app.getAdSettings().getAdHaveCarBooking().remove(advertisementDatas);
                        i--;
                    }
                }
            }
        }

        // With nothing left to show, no adapter is created and the pager keeps its previous state.
        if (app.getAdSettings().getAdHaveCarBooking() == null || app.getAdSettings().getAdHaveCarBooking().size() <= 0) return;
        adViewPagerAdapter = new AdViewPagerAdapter(app, activity, app.getAdSettings().getAdHaveCarBooking(), "have_car", "booking", "Booking");
        viewPager2.setAdapter(adViewPagerAdapter);
        // The indicator decoration is added only once, so repeated calls do not draw stacked dots.
        if (viewPager2.getItemDecorationCount() == 0) {
            viewPager2.addItemDecoration(new CirclePagerIndicatorDecoration());
        }
        // The previous callback is paused and unregistered before a new one is made, so only one
        // callback drives the pager.
        if (onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setPause();
            viewPager2.unregisterOnPageChangeCallback(onCircularPageChangeCallback);
        }
        onCircularPageChangeCallback = new OnCircularPageChangeCallback(app, viewPager2, adViewPagerAdapter, "Booking", "Show");
        viewPager2.registerOnPageChangeCallback(onCircularPageChangeCallback);
    }


    private void getBookingReaded() {
        DoBookingOrderReaded doBookingOrderReaded = new DoBookingOrderReaded(app);
        // Converts the booking id with Integer.valueOf before sending.
        doBookingOrderReaded.executeOnExecutor(Executors.newSingleThreadExecutor(), doBookingOrderReaded.new Request(bookingState.getType(), Integer.valueOf(bookingState.getBookingId())));
    }


    /**
     * When the detail has no text list, no adapter is created here; the poll handler creates it
     * later once a detail with a list arrives.
     */
    private void initBookingDetailAdapter() {
        if (bookingOrderDetail.getTextArrayList() != null) {
            bookingDetailAdapter = new BookingDetailAdapter(activity, bookingOrderDetail.getTextArrayList(), this);
            clickableRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            clickableRecyclerView.setAdapter(bookingDetailAdapter);
        }
    }

    public void cancelOrder() {
        // Asks for confirmation first; the cancel choice only dismisses, and OK sends
        // BookingCancelOrder, whose result goes to bookingCancelOrderHandler.
        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_cancel_mag), -1, app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        },
                app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception thrown while building or starting the request is dropped,
                        // so nothing is shown to the user in that case.
                        try {
                            BookingCancelOrder cancelOrder = new BookingCancelOrder(bookingCancelOrderHandler);
                            cancelOrder.executeOnExecutor(Executors.newSingleThreadExecutor(), cancelOrder.new Request(bookingState.getType(), Integer.valueOf(bookingState.getBookingId())));
                        } catch (Exception ignore) {
                        }
                    }
                }
        );
    }

    /**
     * Replaces the app-wide mTmpMpayBean with this order's payment data and opens the pay-method
     * screen; sid and QR id both come from the booking's mvpn.
     */
    public void payOrder(String cost) {
        // The pay mode is the booking type text followed by the discount-cost label.
        String payMode = bookingState.getTypeString() + app.getString(R.string.booking_delivery_detail_discount_cost);
        app.mTmpMpayBean = new TmpMpayBean();
        app.mTmpMpayBean.setSid(bookingState.getMvpn());
        app.mTmpMpayBean.setEncode("2");
        app.mTmpMpayBean.setQrId(bookingState.getMvpn());
        app.mTmpMpayBean.setAmt(cost);
        app.mTmpMpayBean.setDphwid("");
        app.mTmpMpayBean.setPayMode(payMode);
        app.mTmpMpayBean.setBookingType(bookingState.getType());
        app.mTmpMpayBean.setBookingOrderId(Integer.valueOf(bookingState.getBookingId()));
        Intent intent = new Intent(activity, PayMpaySelectPaymethod.class);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    /**
     * Same as payOrder except that the bean is marked with setPreFare(true).
     */
    public void payOrderDiscount(String cost) {
        String payMode = bookingState.getTypeString() + app.getString(R.string.booking_delivery_detail_discount_cost);
        app.mTmpMpayBean = new TmpMpayBean();
        app.mTmpMpayBean.setSid(bookingState.getMvpn());
        app.mTmpMpayBean.setEncode("2");
        app.mTmpMpayBean.setQrId(bookingState.getMvpn());
        app.mTmpMpayBean.setAmt(cost);
        app.mTmpMpayBean.setDphwid("");
        app.mTmpMpayBean.setPayMode(payMode);
        app.mTmpMpayBean.setBookingType(bookingState.getType());
        app.mTmpMpayBean.setBookingOrderId(Integer.valueOf(bookingState.getBookingId()));
        app.mTmpMpayBean.setPreFare(true);
        Intent intent = new Intent(activity, PayMpaySelectPaymethod.class);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    /**
     * Dials the given number only with phone permission and a contact on the state; if permission
     * is granted but the contact is null, it still goes to requestPhonePermission.
     */
    public void callCS(String displayPhone) {
        if (checkPhonePermission() && bookingState.getContact() != null) {
            UiHelper.doDialAction(activity, displayPhone, "");
        } else {
            requestPhonePermission();
        }
    }

    /**
     * Asks the server for the driver's dial options for this work id in booking mode and shows one
     * button per option, or dials the pay telephone with "1" when none come back.
     */
    public void callDriver() {
        if (checkPhonePermission() && isAdded()) {
            GetDriverPhone getDriverPhone = new GetDriverPhone(app, new OnTaskCompleted<GetDriverPhone.Response>() {
                @Override
                public void onTaskCompleted(GetDriverPhone.Response anything) {
                    // isAdded is checked again because the fragment may have been detached while
                    // the request ran; in that case the else branch runs.
                    if (anything != null && anything.getDialList() != null && anything.getDialList().size() > 0 && isAdded()) {
                        ArrayList<CustomButton> customButtons = new ArrayList<>();
                        for (GetDriverPhone.Dial dial : anything.getDialList()) {
                            if (dial != null) {
                                // Entries without both a title and a phone are skipped, so the
                                // dialog may hold only the cancel button.
                                if (dial.getBtnTitle() != null && dial.getPhone() != null) {
                                    customButtons.add(new CustomButton(dial.getBtnTitle(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_DIAL opens the dialer prefilled with the
                                            // number; the user still places the call.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + dial.getPhone()));
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }));
                                }
                            }
                        }

                        // The cancel button is always added last.
                        customButtons.add(new CustomButton(app.getString(R.string.phone_state_call_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }));
                        // The JDialog overload used here takes the buttons as an Object array.
                        Object[] customButtonList = customButtons.toArray();
                        JDialog.showDialog(activity, app.getString(R.string.note), anything.getHint(), -1, customButtonList);

                    } else {
                        UiHelper.doDialAction(activity, app.getDispatchSettings().getPayTelephone(), "1");
                    }
                }
            });
            getDriverPhone.executeOnExecutor(Executors.newSingleThreadExecutor(), getDriverPhone.new Request(bookingOrderDetail.getOrderData().getWorkId(), GetDriverPhone.MODE_BOOKING));
        } else {
            requestPhonePermission();
        }
    }

    /**
     * Fetches a fresh detail; the result goes to getBookingOrderDetailHandler, which both the poll
     * loop and the action callbacks rely on.
     */
    public void getBookingOrderDetail() {
        GetBookingOrderDetail getBookingOrderDetail = new GetBookingOrderDetail(app, getBookingOrderDetailHandler);
        getBookingOrderDetail.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingOrderDetail.new Request(bookingState.getType(), String.valueOf(bookingState.getBookingId())));
    }

    /**
     * Handles the remind submission: a non-null Integer is the server's sn for the remind, and
     * null means no response.
     */
    private final OnTaskCompleted<Integer> doBookingRemindHandler = new OnTaskCompleted<Integer>() {
        @Override
        public void onTaskCompleted(Integer anything) {
            JDialog.cancelLoading();
            if (anything != null) {
                if (bookingRemind != null) {
                    // Stores the returned sn, adds a calendar event keyed by the order id, and
                    // opens MenuHistory on tab 2.
                    bookingRemind.setSn(anything);
                    insertCalendarEvent(bookingOrderDetail.getOrderData().getId());
                    Intent intent = new Intent(activity, MenuHistory.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tabIndex", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Cleared on every successful response, so the next confirm click rebuilds the
                // remind from the order.
                bookingRemind = null;

            } else {
                // On null the remind is kept, so the user can try again without it being rebuilt.
                JDialog.showDialog(activity,
                        app.getString(R.string.note),
                        app.getString(R.string.no_resp),
                        -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; runnable reposts
     * itself through it.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Fetches and reposts every 5000 ms only while the flag is true; once it is false the
            // loop stops and restarts only through pollingState.
            if (BookingStateList.icStateActive) {
                getBookingOrderDetail();
                handler.postDelayed(runnable, 5000);
            }
        }
    };

    /**
     * Clears every pending post on this handler before scheduling, so the first refresh comes 5 s
     * after the call and never runs twice in parallel; the loop keeps going after pause until
     * onDestroy or until the flag turns false.
     */
    private void pollingState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Three fixed choices of 30, 60 and 90 minutes; the int is what is sent to the server and the
     * string is only shown.
     */
    private void setLastDispatchTimeList() {
        lastDispatchTimeArrayList = new ArrayList<>();
        lastDispatchTimeArrayList.add(new BookingOrderDetail.LastDispatchTime("30分鐘", 30));
        lastDispatchTimeArrayList.add(new BookingOrderDetail.LastDispatchTime("60分鐘", 60));
        lastDispatchTimeArrayList.add(new BookingOrderDetail.LastDispatchTime("90分鐘", 90));
    }

    /**
     * Builds a new bottom sheet on each call, with a wheel of the option labels; the title comes
     * from fromWhere.
     */
    private void showLastDispatchTimeAlert(String fromWhere) {

        listBottomSheetDialog = new BottomSheetDialog(this.activity);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this.activity).inflate(R.layout.slide_select_list, null);
        MtaxiButton btnCancel = view.findViewById(R.id.btn_cancel);
        TextView title = view.findViewById(R.id.text_title);
        title.setText(fromWhere);
        MtaxiButton btnConfirm = view.findViewById(R.id.btn_ok);
        listBottomSheetDialog.setContentView(view);
        listBottomSheetDialog.dismiss();
        optionWheelLayout = view.findViewById(R.id.wheel_layout);
        List<String> arrays = new ArrayList<>();
        if (lastDispatchTimeArrayList != null) {
            for (BookingOrderDetail.LastDispatchTime lastDispatchTime : lastDispatchTimeArrayList) {
                arrays.add(lastDispatchTime.getDisplay());
            }
        }
        optionWheelLayout.setData(arrays);
        // Preselects the previous choice; it is 0 (30 minutes) until the user moves the wheel.
        optionWheelLayout.setDefaultPosition(dispatchTimeIndex);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBottomSheetDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dispatchTimeIndex, which only the selection listener updates; for example,
                // stopping the wheel at position 2 sends 90 minutes.
                minute = lastDispatchTimeArrayList.get(dispatchTimeIndex).getMinute();
                listBottomSheetDialog.dismiss();
                BookingDelayWaitTime bookingDelayWaitTime = new BookingDelayWaitTime(bookingDelayWaitTimeHandler);
                // On success bookingDelayWaitTimeHandler refetches the detail, which restarts the
                // countdown with the server's new remaining time.
                bookingDelayWaitTime.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingDelayWaitTime.new Request(Integer.valueOf(bookingState.getBookingId()), bookingState.getType(), minute));
            }
        });
        optionWheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                dispatchTimeIndex = position;
            }
        });
        listBottomSheetDialog.show();
    }

    /**
     * Shows a countdown of the remaining dispatch seconds when the order allows extending
     * dispatch, and hides the panel otherwise.
     */
    private void setLastDispatchTimeCountDown() {
        lastDispatchTime = bookingOrderDetail.getLastDispatchTime();
        if (bookingOrderDetail.isIncreaseDispatch()) {
            layoutLastDispatchTime.setVisibility(View.VISIBLE);
            // Any running timer is cancelled first, so refreshes from polling never leave two
            // timers writing the same text.
            if (dispatchCountDownTimer != null) {
                dispatchCountDownTimer.cancel();
                dispatchCountDownTimer = null;
            }
            if (dispatchCountDownTimer == null) {
                // Recreated on each call, so the timer's own duration follows the latest
                // lastDispatchTime, which onTick counts down. The duration is that value, as
                // seconds times 1000.
                dispatchCountDownTimer = new CountDownTimer(1000 * lastDispatchTime, 1000) {
                    @Override
                    public void onTick(long millis) {
                        // Each tick removes one second. For example, starting from 3725 the first
                        // tick shows 3724 as "01:02:04", since 3724/3600=1, 124/60=2 and
                        // 3724%60=4.
                        lastDispatchTime--;
                        String timeFormat = String.format("%02d:%02d:%02d", lastDispatchTime / 3600, lastDispatchTime % 3600 / 60, lastDispatchTime % 60);
                        // The formatted time replaces the "@Time" placeholder in the title
                        // resource.
                        textDispatchTime.setText(app.getString(R.string.booking_detail_last_dispatch_time_title).replace("@Time", timeFormat));
                    }

                    @Override
                    public void onFinish() {
                        if (dispatchCountDownTimer != null) {
                            dispatchCountDownTimer.cancel();
                        }
                        // The panel is hidden when the timer ends; a starting value of 0 or less
                        // ends it at once.
                        layoutLastDispatchTime.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else {
            layoutLastDispatchTime.setVisibility(View.GONE);
            if (dispatchCountDownTimer != null) {
                dispatchCountDownTimer.cancel();
            }
        }
    }

    /**
     * Shows the remind panel when the order supports reminders, and sets calendar and the remind's
     * notify time to 15 minutes before the use time.
     */
    private void setRemindTime() {


        layoutRemind.setVisibility(bookingOrderDetail.isRemind() ? View.VISIBLE : View.GONE);
        calendar = Calendar.getInstance();
        // The use time must be in "yyyy/MM/dd HH:mm"; an unparseable value is rethrown as a
        // RuntimeException and stops the screen.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            calendar.setTime(simpleFormat.parse(bookingOrderDetail.getOrderData().getUseTime()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // For example, a use time at 09:10 gives 08:55 the same day, and 00:05 rolls back to 23:50
        // of the previous day.
        calendar.add(Calendar.MINUTE, -15);
        // Requires bookingRemind to be set, which setBookingRemind does before every call in this
        // class.
        bookingRemind.setNotifyTime(simpleFormat.format(calendar.getTime()));
        textRemindTime.setText(app.getString(R.string.booking_detail_remind_title).replace("@Time", simpleFormat.format(calendar.getTime())));
    }

    @SuppressLint("Range")
    private void insertCalendarEvent(String sn) {
        // Without calendar permission, as reported by the activity, no event is written and no
        // error is shown.
        if (activity.checkReadCalendarPermission()) {
            activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, getCalendarEventValue(sn));
        }
    }

    /**
     * Builds the event values: it starts at the reminder moment, ends 60 minutes later, and its
     * title holds the remind name, call-car time, origin, any midway stops and destination on
     * separate lines.
     */
    private ContentValues getCalendarEventValue(String sn) {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        beginTime.setTime(calendar.getTime());
        endTime.setTime(calendar.getTime());
        endTime.add(Calendar.MINUTE, 60);
        StringBuilder bookingDetail = new StringBuilder();

        StringBuilder midway = new StringBuilder();
        // Midway text is built only when midway addresses exist, and a newline follows that block
        // only when it is non-empty.
        if (bookingRemind.getMidwayAddress() != null && bookingRemind.getMidwayAddress().size() > 0) {
            for (Address address : bookingRemind.getMidwayLocation()) {
                midway.append(app.getString(R.string.booking_title_midway));
                midway.append("：");
                midway.append(address.getDisplay());
            }
        }
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        bookingDetail.append(app.getString(R.string.menu_history_tab_booking_remind))
                .append('\n')
                .append(app.getString(R.string.menu_history_tab_booking_remind_call_car))
                .append("：")
                .append(simpleFormat.format(beginTime.getTime()))
                .append('\n')
                .append(app.getString(R.string.booking_title_origin))
                .append("：")
                .append(bookingRemind.getOnLocation().getDisplay())
                .append('\n')
                .append(midway)
                .append(midway.length() > 0 ? '\n' : "")
                .append(app.getString(R.string.booking_title_destination))
                .append("：")
                .append(bookingRemind.getOffLocation().getDisplay());
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        event.put(CalendarContract.Events.TITLE, bookingDetail.toString());
        // Calendar id from getCalendar, which is 0 when no visible primary calendar is found.
        event.put(CalendarContract.Events.CALENDAR_ID, getCalendar());
        // sn is a String, so this concatenates it with itself; for example, "12" gives "1212".
        event.put(CalendarContract.Events._ID, sn + sn);
        event.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return event;
    }

    /**
     * Returns the _ID of the first visible primary calendar the provider reports, or 0 when the
     * query is null or empty; the cursor is always closed.
     */
    @SuppressLint("Range")
    public int getCalendar() {
        long calID = 0;
        Uri calendars = CalendarContract.Calendars.CONTENT_URI;
        String selection = "visible = 1 AND isPrimary = 1";
        Cursor cursor = activity.getContentResolver().query(calendars, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return (int) calID;
    }

    /**
     * Rebuilds the remind from the current order data; the notify time is left for setRemindTime
     * to fill.
     */
    private void setBookingRemind() {

        bookingRemind = new BookingRemind();
        // The order id must be numeric, because Integer.valueOf throws on anything else.
        bookingRemind.setSn(Integer.valueOf(bookingOrderDetail.getOrderData().getId()));
        bookingRemind.setType(bookingOrderDetail.getOrderData().getOrderType());
        bookingRemind.setName(app.getString(R.string.menu_history_tab_booking_remind));
        bookingRemind.setOnLocation(bookingOrderDetail.getOrderData().getOnAddress());
        bookingRemind.setOffLocation(bookingOrderDetail.getOrderData().getOffAddress());
        bookingRemind.setPromoCode(bookingOrderDetail.getOrderData().getPromoCode());

    }

    public BookingRemind getBookingRemind() {
        return bookingRemind;
    }

    // The notify time is valid only while it still lies in the future.
    private boolean checkNotifyTimeValid() {
        try {
            Calendar calendar = Calendar.getInstance();
            // The local calendar shadows the field, so this.calendar is the reminder moment and
            // calendar is now; any exception, such as the field being null, counts as invalid.
            long diff = this.calendar.getTimeInMillis() - calendar.getTimeInMillis();
            return diff > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies a polled or refetched detail; a null result or one with no text list is ignored, so
     * the screen keeps the previous detail.
     */
    private final OnTaskCompleted<BookingOrderDetail> getBookingOrderDetailHandler = new OnTaskCompleted<BookingOrderDetail>() {
        @Override
        public void onTaskCompleted(BookingOrderDetail anything) {

            if (anything != null) {
                if (anything.getTextArrayList() != null) {
                    bookingOrderDetail = anything;
                    if (bookingDetailAdapter == null) {
                        initBookingDetailAdapter();
                    } else {
                        // Reuses the existing adapter, clearing it and giving it the new list,
                        // instead of creating a new one on each poll.
                        bookingDetailAdapter.clear();
                        bookingDetailAdapter.setList(bookingOrderDetail.getTextArrayList());
                    }
                    // Restarts the countdown from the server's latest remaining seconds.
                    setLastDispatchTimeCountDown();
                    // This shows the cancel button when allowed but never hides it again.
                    if (bookingOrderDetail.isCancelEnable() && isProcessing) {
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setTextColor(activity.getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
                    }
                    // Chat is set up here only when the order has an mvpn and no publish topic is
                    // stored yet for the order's book wid.
                    if (anything.getOrderData() != null && anything.getOrderData().getMvpn().length() > 0 && ChatPreferences.getPublishTopicWithWid(anything.getOrderData().getBookWid(), false) == null) {
                        getMqttInfo();
                    }
                }
            }
        }
    };

    /**
     * Shows the configured car-found message when the order's state text contains the
     * accepted-order marker and the dispatch settings provide such a message.
     */
    private void showFindDriverAlert() {
        if (bookingOrderDetail.getOrderData() != null) {
            if (bookingOrderDetail.getOrderData().getState().contains("接單")) {
                if (app.getDispatchSettings() != null && app.getDispatchSettings().getBookingCarFoundMsg() != null) {
                    if (app.getDispatchSettings() != null) {
                        JDialog.showDialog(activity, app.getString(R.string.booking_detail_find_car), app.getDispatchSettings().getBookingCarFoundMsg(), -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }
    }

    private OnTaskCompleted<Boolean> bookingDelayWaitTimeHandler = new OnTaskCompleted<Boolean>() {
        @Override
        public void onTaskCompleted(Boolean aBoolean) {
            // true means the server accepted the extension, so the detail is refetched to update
            // the countdown.
            if (aBoolean) {
                getBookingOrderDetail();
            }
        }
    };

    private OnTaskCompleted<String> bookingCancelOrderHandler = new OnTaskCompleted<String>() {
        @Override
        public void onTaskCompleted(String anything) {
            try {
                if (anything != null) {
                    // "OK" means success: the dialog closes the fragment once it is acknowledged.
                    if (anything.equals("OK")) {
                        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_delivery_cancel_order_success), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        // Any other non-null reply is shown as the error message itself.
                        JDialog.showDialog(activity, app.getString(R.string.note), anything, -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // A null reply shows the generic failure text.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_delivery_cancel_order_failure), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Opens the ID-card editor with the order id, the current number and the alert; after the
     * editor calls back, the detail is refetched.
     */
    public void showEditIdCardNumber(BookingOrderDetail.BookingOrderDetailButton.Alert alert) {
        EditPassengerIdCardFragment editPassengerIdCardFragment = new EditPassengerIdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", bookingOrderDetail.getOrderData().getId());
        bundle.putString("idCardNumber", bookingOrderDetail.getOrderData().getIdCardNumber());
        bundle.putSerializable("alert", alert);
        editPassengerIdCardFragment.setArguments(bundle);
        startFragment(editPassengerIdCardFragment, "editPassengerIdCardFragment");
        editPassengerIdCardFragment.setCallBackData(new EditPassengerIdCardFragment.CallBackData() {
            @Override
            public void callBackData() {
                getBookingOrderDetail();
            }
        });
    }

    /**
     * Offers tip options when tipShow has a tip list and a non-empty title, then sends the chosen
     * tip for this order.
     */
    public void showTipAlert() {
        if (bookingOrderDetail.getOrderData().getTipShow() != null) {
            if (bookingOrderDetail.getOrderData().getTipShow().getTipList() != null && bookingOrderDetail.getOrderData().getTipShow().getTipTitle().length() > 0) {
                BookingSelectedAlertFragment bookingSelectedAlertFragment = new BookingSelectedAlertFragment();
                ArrayList<Object> choose = new ArrayList<>();
                // One label per tip amount, with "@tip" replaced by the amount, followed by two
                // no-tip entries.
                for (int tips : bookingOrderDetail.getOrderData().getTipShow().getTipList()) {
                    choose.add(app.getString(R.string.booking_estimate_add_tip_title).replace("@tip", String.valueOf(tips)));
                }
                choose.add(app.getString(R.string.booking_estimate_none_tip_title));
                choose.add(app.getString(R.string.booking_estimate_none_tip_title));
                Bundle bundle = new Bundle();
                bundle.putInt("mode", bookingSelectedAlertFragment.getSelectedModeTip());
                bundle.putSerializable("title", bookingOrderDetail.getOrderData().getTipShow().getTipTitle());
                bundle.putSerializable("msg", bookingOrderDetail.getOrderData().getTipShow().getTipDesc());
                int selectedTip = 0;
                // Preselects the last list index whose tip equals the order's current tip, or 0
                // when none matches.
                for (int i = 0; i < bookingOrderDetail.getOrderData().getTipShow().getTipList().size(); i++) {
                    if (bookingOrderDetail.getOrderData().getTipShow().getTipList().get(i) == bookingOrderDetail.getOrderData().getTip()) {
                        selectedTip = i;
                    }
                }
                bundle.putSerializable("selectedIndex", selectedTip);
                bundle.putSerializable("tipList", choose);
                bookingSelectedAlertFragment.setArguments(bundle);
                startFragment(bookingSelectedAlertFragment, "bookingDetail");
                bookingSelectedAlertFragment.setCallBackData(new BookingSelectedAlertFragment.CallBackData() {
                    @Override
                    public void callBackData(int selectedPosition) {
                        int tip = 0;
                        // Positions past the tip list are the appended no-tip entries and send 0;
                        // for example, with tips [10, 20], positions 0 and 1 send 10 and 20, and
                        // positions 2 and 3 send 0.
                        if (selectedPosition >= bookingOrderDetail.getOrderData().getTipShow().getTipList().size()) {
                            tip = 0;
                        } else {
                            tip = bookingOrderDetail.getOrderData().getTipShow().getTipList().get(selectedPosition);
                        }

                        DoBookingWithTip doBookingWithTip = new DoBookingWithTip(app, new OnTaskCompleted<DoBookingWithTip.BookingResult>() {
                            @Override
                            public void onTaskCompleted(DoBookingWithTip.BookingResult bookingResult) {
                                // Only a result that carries an alert is shown; in every other
                                // case the request finishes silently.
                                if (bookingResult != null && bookingResult.getAlert() != null) {
                                    JDialog.showDialog(activity, bookingResult.getAlert().getTitle(), bookingResult.getAlert().getMessage(), -1, bookingResult.getAlert().getButtonText(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                        // The car type is sent empty, so only the tip changes.
                        doBookingWithTip.executeOnExecutor(Executors.newSingleThreadExecutor(), doBookingWithTip.new Request(bookingOrderDetail.getOrderData().getOrderType(), bookingOrderDetail.getOrderData().getId(), "", tip));
                    }
                });
            }
        }
    }

    /**
     * Offers car-type options when tipShow has a car type list and a non-empty tip title, then
     * sends the chosen type with a tip of 0.
     */
    public void showCarTypeAlert() {
        if (bookingOrderDetail.getOrderData().getTipShow() != null) {
            if (bookingOrderDetail.getOrderData().getTipShow().getCarTypeList() != null && bookingOrderDetail.getOrderData().getTipShow().getTipTitle().length() > 0) {
                BookingSelectedAlertFragment bookingSelectedAlertFragment = new BookingSelectedAlertFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("mode", bookingSelectedAlertFragment.getSelectedModeCarType());
                bundle.putSerializable("title", bookingOrderDetail.getOrderData().getTipShow().getTipTitle());
                bundle.putSerializable("msg", bookingOrderDetail.getOrderData().getTipShow().getTipDesc());
                bundle.putSerializable("bookingCarTypeList", bookingOrderDetail.getOrderData().getTipShow().getCarTypeList());
                bookingSelectedAlertFragment.setArguments(bundle);
                startFragment(bookingSelectedAlertFragment, "BookingSelectedAlertFragment");
                bookingSelectedAlertFragment.setCallBackData(new BookingSelectedAlertFragment.CallBackData() {
                    @Override
                    public void callBackData(int selectedPosition) {
                        // The selected position indexes straight into the car type list, so the
                        // alert is expected to offer exactly those entries.
                        String carType = bookingOrderDetail.getOrderData().getTipShow().getCarTypeList().get(selectedPosition);
                        DoBookingWithTip doBookingWithTip = new DoBookingWithTip(app, new OnTaskCompleted<DoBookingWithTip.BookingResult>() {
                            @Override
                            public void onTaskCompleted(DoBookingWithTip.BookingResult bookingResult) {
                                if (bookingResult != null && bookingResult.getAlert() != null) {
                                    JDialog.showDialog(activity, bookingResult.getAlert().getTitle(), bookingResult.getAlert().getMessage(), -1, bookingResult.getAlert().getButtonText(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                        doBookingWithTip.executeOnExecutor(Executors.newSingleThreadExecutor(), doBookingWithTip.new Request(bookingOrderDetail.getOrderData().getOrderType(), bookingOrderDetail.getOrderData().getId(), carType, 0));
                    }
                });
            }
        }
    }


    /**
     * Sets up the shared chat button only for a processing order with a non-empty mvpn; it is
     * visible only when the order has a driver chat room.
     */
    private void setupChatMsgButton() {
        if (isProcessing && bookingOrderDetail.getOrderData() != null && bookingOrderDetail.getOrderData().getMvpn() != null && bookingOrderDetail.getOrderData().getMvpn().length() > 0) {
            mChatMsgButton = ChatMsgButton.getInstance();
            mChatMsgButton.button = root.findViewById(R.id.btn_chatting);
            mChatMsgButton.button.setVisibility(bookingOrderDetail.getOrderData().isDrvChatRoom() ? View.VISIBLE : View.GONE);
            mChatMsgButton.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before opening chat, the work end time for the book wid is stored as the use
                    // time plus one day, in epoch seconds.
                    if (bookingOrderDetail.getOrderData().getBookWid() != null && bookingOrderDetail.getOrderData().getBookWid().length() > 0) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
                        String useTime = bookingOrderDetail.getOrderData().getUseTime();
                        try {
                            Date bookDate = format.parse(useTime);
                            Calendar bookCal = Calendar.getInstance();
                            bookCal.setTime(bookDate);
                            bookCal.add(Calendar.DATE, 1);
                            long bookingTime_sec = bookCal.getTimeInMillis() / 1000;
                            ChatPreferences.setWorkEndTimeWithWid(bookingOrderDetail.getOrderData().getBookWid(), bookingTime_sec);
                        } catch (ParseException e) {
                            // A use time that cannot be parsed is rethrown as a RuntimeException,
                            // and the chat screen is not opened.
                            throw new RuntimeException(e);
                        }
                    }
                    boolean isAgent = mChatMsgButton.isAgent;
                    Intent intent = new Intent(activity, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // The chat title is the mvpn, a separator and the car-number label followed by
                    // the car id.
                    bundle.putString("title", bookingOrderDetail.getOrderData().getMvpn() + " | " + app.getString(R.string.car_coming_car_no) + bookingOrderDetail.getOrderData().getCarId());
                    bundle.putBoolean("isAgent", isAgent);
                    bundle.putString("wid", bookingOrderDetail.getOrderData().getBookWid());
                    bundle.putString("mid", bookingOrderDetail.getOrderData().getMid());
                    intent.putExtras(bundle);
                    // Called on the fragment itself, so the result comes back to this fragment's
                    // onActivityResult, which clears the button's animation.
                    startActivityForResult(intent, REQUEST_CHAT);
                }
            });
            // Restores the button preview from stored history: it scans from the newest item back
            // and shows the first message that is not the user's own.
            if (bookingOrderDetail.getOrderData().getBookWid() != null && ChatPreferences.getChatItemListWithWid(bookingOrderDetail.getOrderData().getBookWid(), false) != null) {
                ArrayList<ChatItem> chatItems = ChatPreferences.getChatItemListWithWid(bookingOrderDetail.getOrderData().getBookWid(), false);
                for (int i = chatItems.size() - 1; i >= 0; i--) {
                    ChatItem item = chatItems.get(i);
                    if (item != null && !item.getMine()) {
                        mChatMsgButton.updateChatMsgButton(item.getTextMsg(), bookingOrderDetail.getOrderData().getBookWid(), false);
                        mChatMsgButton.clearAnimation();
                        break;
                    }
                }

            }
        }

    }

    /**
     * Lets other code push a new message to the button; nothing happens when no button has been
     * set up.
     */
    public static void updateChatMsgButton(String msg, String token, boolean isAgent) {
        if (mChatMsgButton != null) {
            mChatMsgButton.updateChatMsgButton(msg, token, isAgent);
        }
    }

    public void getMqttInfo() {
        if (!MqttManager.getInstance().isConnected()) {
            if (ChatManager.getInstance().getMqttInfoItem() != null && ChatManager.getInstance().getMqttInfoItem().get_topic_list() != null) {
                MqttManager.getInstance();
            }
        }
        // Without cached MQTT info, the info is fetched first; the callback ignores the returned
        // item and always continues to getMqttChatTopic.
        if (ChatManager.getInstance().getMqttInfoItem() == null) {
            GetMqttInfo getMqttInfo = new GetMqttInfo(new OnTaskCompleted<MqttInfoItem>() {
                @Override
                public void onTaskCompleted(MqttInfoItem anything) {
                    getMqttChatTopic();
                }
            });
            getMqttInfo.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            getMqttChatTopic();
        }
    }

    /**
     * Gets and stores the chat topics for the order's work id, but only when no publish topic is
     * saved for it yet.
     */
    private void getMqttChatTopic() {
        if (bookingOrderDetail.getOrderData() != null) {
            String workId = bookingOrderDetail.getOrderData().getWorkId();
            if (workId != null) {
                if (ChatPreferences.getPublishTopicWithWid(workId, false) == null) {
                    WidMqttChatTopicGet doWidMqttChatTopicGet = new WidMqttChatTopicGet(app, new OnTaskCompleted<WidMqttChatTopicGet.Result>() {
                        @Override
                        public void onTaskCompleted(WidMqttChatTopicGet.Result result) {
                            // On the result, the stored answer topics are subscribed, then
                            // publish/subscribe topics, booking flag, use time and origin text are
                            // saved for the work id, and the subscribe topic is subscribed.
                            ChatManager.getInstance().subscribeFromAnswer();
                            ChatPreferences.setChatInfoWithWid(workId, 3, result.getPublish(), result.getSubscribe());
                            ChatPreferences.setIsBookWithWid(workId, true, false, bookingOrderDetail.getOrderData().getUseTime(), bookingOrderDetail.getOrderData().getOnAddress().getDisplay());
                            MqttManager.getInstance().subscribe(result.getSubscribe());

                            DoChatAnswer doDoChatAnswer;
                            try {
                                // Asks the chat service for the answer for this work id and "mid."
                                // plus the order's mid; a JSONException from the constructor is
                                // rethrown.
                                doDoChatAnswer = new DoChatAnswer(workId, "mid." + bookingOrderDetail.getOrderData().getMid(), new OnTaskCompleted<ChatAnsResult>() {
                                    @Override
                                    public void onTaskCompleted(ChatAnsResult chatAnsResult) {
                                        JDialog.cancelLoading();
                                        String response = chatAnsResult.get_response();
                                        String wid = chatAnsResult.get_wid();
                                        Gson gson = new Gson();
                                        // The response is parsed with Gson; a non-null subName is
                                        // saved as the user name for the wid returned by the
                                        // service.
                                        ChatAnswerItem item = gson.fromJson(response, com.obtetec.gettaxi.chatting.item.ChatAnswerItem.class);
                                        if (item != null) {
                                            String name = item.getSubName();
                                            if (name != null) {
                                                ChatPreferences.setUserNameWithWid(wid, name, false);
                                            }
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            doDoChatAnswer.executeOnExecutor(Executors.newSingleThreadExecutor());
                        }
                    });
                    doWidMqttChatTopicGet.executeOnExecutor(Executors.newSingleThreadExecutor(), doWidMqttChatTopicGet.new Request(workId));
                }
            }
        }

    }
}
