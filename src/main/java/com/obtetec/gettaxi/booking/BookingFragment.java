package com.obtetec.gettaxi.booking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingCarTypeAdapter;
import com.obtetec.gettaxi.adapter.BookingDestinationAdapter;
import com.obtetec.gettaxi.adapter.DateTypeAdapter;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingCarType;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingHours;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BookingFragment extends BaseFragment {
    public static final int REQUEST_ADDRESS = 7;
    private static final int REQUEST_BOOKING_AIRPORT_MAP_EDIT = 20;
    private static final int REQUEST_DRIVER_MESSAGE = 17;
    public static final int REQUEST_FLIGHT_NUMBER = 21;
    protected static final int REQUEST_MENU_MEMBER = 8;
    private static final int REQUEST_PARTNER_ROUTE = 18;
    public static final int REQUEST_PREPAY = 19;
    private HashMap<Integer, Integer> hashMap = new HashMap<>();
    private HashMap<Integer, BookingOtherFee> otherFeesHashMap = new HashMap<>();
    private HashMap<Integer, String> receiverInfoMap = new HashMap<>();
    private HashMap<Integer, String> receiverInfoMapSave = new HashMap<>();
    private final BookingCarTypeAdapter carTypeAdapter = new BookingCarTypeAdapter();
    private final BookingDestinationAdapter destinationAdapter = new BookingDestinationAdapter();
    private final DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
    /**
     * The balance fields start as empty objects, and the handlers assign them only from non-null
     * responses, so they are never null.
     */
    public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();
    public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    public MPointBalance mPointBalance = new MPointBalance();
    public SharedPreferences bankSetting;
    public SharedPreferences businessSetting;
    private SharedPreferences sharedPreferences;
    private ArrayList<Address> point = new ArrayList<>(2);
    private View root;
    private boolean isBookOnly;
    private Address currentAddr;
    private Address currentDestAddr;
    private String date;
    private String msgCallcar;
    private LinearLayout passengerLayout;
    private TextView textPassengerNum;
    private MtaxiButton btnPassengerPlus;
    private MtaxiButton btnPassengerMinus;
    private ArrayList<BookingHours> hoursList = new ArrayList<>();
    private ArrayList<BookingCarType> carTypeList = new ArrayList<>();
    private ArrayList<BookingOtherFee> otherFees = new ArrayList<>();
    private RecyclerView listCarType;
    private RecyclerView listDestination;
    private RecyclerView listDateType;
    private LinearLayout otherFeeLayout;
    private LinearLayout hoursLayout;
    private LinearLayout carTypeLayout;
    private EditText editHours;
    private LinearLayout dialogLayout;
    private MtaxiButton btnPayMethod;
    private TextView btnName;
    private MtaxiButton btnComplete;
    private BookingContact contact;
    private String phone;
    private MtaxiButton btnDriverMsg;
    private AlertDialog alertDialog;
    private int passengerNum;
    private int carTypeId;

    private Calendar calendar;
    private int timeHour;
    /**
     * Minutes start at 0 until a time is picked.
     */
    private int timeMinute = 0;
    private String[] strings;
    private AlertDialog dialogDateTimePicker;
    private String inTime;
    private LinearLayout layoutPaymethod;
    private LinearLayout layoutDateType;
    private LinearLayout layoutDiscount;
    private LinearLayout layoutFlight;
    private MtaxiButton btnDestAddInfo;
    private PayMethod selectedPaymethod;
    private int selectedPayTabPosition;
    private EditText editReceiverName;
    private EditText editReceiverPhone;
    private EditText editReceiverFloor;
    private EditText editReceiverAddress;
    private BookingNotAllowFragment bookingNotAllowFragment = new BookingNotAllowFragment();
    private Dialog bookingB320Alert;
    private MtaxiButton btnSettingContact;
    private MtaxiButton btnOriginAddInfo;
    private StringBuilder driverMessage;
    private EditText editOrigin;
    private EditText editDestination;
    private TextView textDiscountTitle;
    private TextView textDiscountBalance;
    private TextView textDiscountPendingBalance;
    private TextView textCouponBalance;
    private LinearLayout viewSigning;
    private LinearLayout btnSigning;
    private String addrDesc;
    private TextView textSigning;
    private LinearLayout originReceiverInfoLayout;
    private LinearLayout destReceiverInfoLayout;
    private EditText editWelcomeSignTitle;
    private EditText editWelcomeSignMsg;
    private boolean isPickupWelcomeSign;
    private ArrayList<PaySigningBean> signingList;
    private LinearLayout pointLayout;
    private LinearLayout layoutWelcomeSign;
    private TextView textOriginInfo;
    private TextView textDestInfo;
    private String infoMsg;
    private ArrayList<PayMethod> airportPickupPaymethodList = new ArrayList<>();
    private int maxPassenger;
    private LinearLayout layoutBaggage;
    private MtaxiButton btnSmallBaggagePlus;
    private MtaxiButton btnSmallBaggageMinus;
    private MtaxiButton btnMediumBaggagePlus;
    private MtaxiButton btnMediumBaggageMinus;
    private MtaxiButton btnLargeBaggagePlus;
    private MtaxiButton btnLargeBaggageMinus;
    private MtaxiButton btnBaggagePlus;
    private MtaxiButton btnBaggageMinus;
    private TextView textSmallBaggageNumber;
    private TextView textMediumBaggageNumber;
    private TextView textLargeBaggageNumber;
    private BookingSetting bookingSetting;
    private TextView textTitlePassenger;
    private LinearLayout layoutBaggageB320;
    private LinearLayout layoutDrvMessage;
    private int maxBaggage;
    private TextView textBaggageNum;
    private int baggageNum;
    private TextView textBaggageDesc;
    private int airportNumber;
    private int addBookingTime;
    private String airportTerminal;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private View viewDate;
    private TextView textDate;
    private String promoCode;
    private MtaxiButton btnCheckState;
    private View viewContact;
    private BookingRemind bookingRemind;
    private TextView textContact;
    private LinearLayout layoutPay;
    private MtaxiButton btnReceiverComplete;
    private String bookingType;
    private LinearLayout layoutDiscountPending;
    private TextView textChangPaymethod;
    private LinearLayout checkBoxLayout;
    private FlightNumberInfo selectedFlightNumberInfo;
    private MtaxiButton btnDeliveryInstant;
    private MtaxiButton btnDeliverySelectDate;
    private TextView textReceiverTitle;
    private TextView textWelcomeSignTitle;
    private TextView textAirportNote;
    private CheckBox welcomeSignCheckBox;
    private NestedScrollView nestedScrollView;
    private EditText editFlight;
    private TextView dialogTitle;
    private MtaxiButton btnDialogOk;
    private BottomSheetDialog bottomSheetDialog;
    private boolean checkCardSoonExpired;
    private int hours;
    private TextView textDeliveryNote;
    private HashMap<String, DriverCannedMsg> dispMsg;
    /**
     * 訂車預估結果，需指定合作商時先顯示合作商選擇視窗
     */
    private OnTaskCompleted<BookingEstimate> getBookingEstimateHandler = bookingEstimate -> {
        // Closes the loading indicator before any branching, so it closes on every path, including
        // a null response.
        JDialog.cancelLoading();
        if (bookingEstimate != null) {
            // Partner selection takes priority over the time check: a response that carries
            // partner information never shows the time-not-allowed alert here.
            if (bookingEstimate.getPartnerInformation() != null) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.view_booking_partner_select, null, false);
                RadioGroup radioGroup = view.findViewById(R.id.group_partner);
                Button button = view.findViewById(R.id.btn_complete);
                // Confirm stays disabled until a partner is checked. getCheckedRadioButtonId
                // returns -1 while nothing is checked, so the click handler depends on this to get
                // a real button.
                button.setEnabled(false);
                button.setAlpha(0.3f);
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    button.setEnabled(true);
                    button.setAlpha(1.0f);
                });
                for (int i = 0; i < bookingEstimate.getPartnerInformation().size(); i++) {
                    BookingEstimate.PartnerInformation information = bookingEstimate.getPartnerInformation().get(i);
                    RadioButton radioButton = new RadioButton(requireContext());
                    radioButton.setButtonDrawable(R.drawable.ic_booking_partner_checkbox);
                    radioButton.setText(information.getName());
                    // The partner sn is kept as the tag, and the confirm handler unboxes it with
                    // an int cast, so it must stay an Integer.
                    radioButton.setTag(information.getSn());
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // Converts dp to pixels. At density 2.0 the padding is 10px left and 20px
                    // bottom. The int cast truncates fractions.
                    float scale = requireContext().getResources().getDisplayMetrics().density;
                    radioButton.setPadding((int) (5 * scale), 0, 0, (int) (10 * scale));
                    radioGroup.addView(radioButton);
                }
                Dialog partnerSelectDialog = JDialog.createCustomViewDialog(requireContext(), "請選擇合作商", view);
                button.setOnClickListener(v -> {
                    int id = radioGroup.getCheckedRadioButtonId();
                    int sn = (int) radioGroup.findViewById(id).getTag();
                    // Asks for the estimate again with the chosen sn. The result comes back
                    // through this same handler, so the dialog reappears only if that response
                    // again lists partners.
                    getBookingEstimate(sn);
                    partnerSelectDialog.dismiss();
                });
                partnerSelectDialog.show();
            } else if (bookingEstimate.isTimeNotAllow()) {
                showTimeNotAllowAlert(bookingEstimate.getMsg());
            } else {
                getEstimate(bookingEstimate);
            }
        } else {
            // A null estimate counts as no response from the server.
            showInvalidDialog(app.getString(R.string.no_resp), 0);
        }
    };
    /**
     * 取得簽單列表
     */
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = paySigningBeans -> {
        // Null and empty lists are treated alike. Only pay UI 8 still refreshes the signing view,
        // and for other pay UIs the previous signing state is left unchanged.
        if (paySigningBeans != null && paySigningBeans.size() > 0) {
            if (selectedPaymethod.getPayUi() == 4) {
                signingList = filterSigning(paySigningBeans);
            } else if (selectedPaymethod.getPayUi() == 8) {
                // Only the first bean is checked. It becomes the reimburse signing only when its
                // mode is "4". When that is set, getPaymentRedirectionHandler no longer stores the
                // redirect url.
                if (paySigningBeans.get(0).getMode().equals("4")) {
                    DispatchActivity.dispatchInfo.setReimburseSigning(paySigningBeans.get(0));
                }
            }
            setSigning();
        } else if (selectedPaymethod.getPayUi() == 8) {
            setSigning();
        }
    };
    /**
     * 查折扣裡當前單點，折讓金有幾點，幾點是尚未入帳
     */
    private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = prePayBalanceP2 -> {
        String sPText = app.getString(R.string.call_car_discount_balance);
        // The parameter shadows the field of the same name. When the response is null, both texts
        // fall back to "0", but discountBalanceP2 keeps its previous value.
        sPText = sPText.replace("@balance", prePayBalanceP2 != null ? String.valueOf(prePayBalanceP2.getBalance()) : "0");
        textDiscountBalance.setText(sPText);
        textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", prePayBalanceP2 != null ? String.valueOf(prePayBalanceP2.getPendingBalance()) : "0"));

        // For a non-null response, the texts are written again from the stored copy. The balance
        // line is rewritten only under pay UI 7.
        if (prePayBalanceP2 != null) {
            discountBalanceP2 = prePayBalanceP2;
            if (selectedPaymethod.getPayUi() == 7) {
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
            }
            textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(discountBalanceP2.getPendingBalance())));
        }
    };
    /**
     * 看折扣裡是否有給定的ID資料
     */
    private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler = prePayBalanceP2 -> {
        // The parameter shadows the field. A non-null result means the selected ticket exists and
        // becomes the current discount balance.
        if (prePayBalanceP2 != null) {
            discountBalanceP2 = prePayBalanceP2;
            if (selectedPaymethod.getPayUi() == 7) {
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
            }
        } else {
            // When the ticket is not found, this resets the title and its colour, reloads the
            // general discount balance, and clears the selected ticket id with an empty string.
            textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
            textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
            getDiscountBalance();
            app.setSelectedTicketId("");
        }
    };
    /**
     * 查詢M-Point有幾點
     */
    private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler = mPointBalance -> {
        // A null response keeps the previous balance. The balance note is made visible only when
        // the current pay UI is 5.
        if (mPointBalance != null) {
            this.mPointBalance = mPointBalance;
            if (selectedPaymethod.getPayUi() == 5) {
                textCouponBalance.setVisibility(View.VISIBLE);
                textCouponBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(this.mPointBalance.getBalance())));
            }
        }
    };
    /**
     * 取得預付餘額
     */
    private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = prePayBalanceP2 -> {
        // Closes the loading indicator even when the response is null. A null response keeps the
        // previous or default balance.
        JDialog.cancelLoading();
        if (prePayBalanceP2 != null) {
            this.prePayBalanceP2 = prePayBalanceP2;
        }
    };
    /**
     * 取得加簽專屬網址後存入會員資料
     */
    private final OnTaskCompleted<String> getPaymentRedirectionHandler = url -> {
        JDialog.cancelLoading();
        // Null and empty urls are ignored.
        if (url != null && url.length() > 0) {
            // The url is saved to the member profile only for pay UI 8 while no reimburse signing
            // is set. getSigningListHandler may set that signing first.
            if (selectedPaymethod.getPayUi() == 8 && DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                app.getMemberProfile().setReimburseUrl(url);
            }
        }
    };

}
