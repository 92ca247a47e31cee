/*
 * Drives one booking form screen: onCreateView looks up the layout's widgets, wires their
 * listeners, and then init reads the arguments built by newInstance and fills the form, so that
 * order must hold. The route lives in point. It is edited through PlaceActivity or the airport map
 * editor and redrawn by setPoint, while the passenger and baggage counters are capped by the
 * selected car type's limit map. Tapping the complete button runs a long chain of checks on the
 * date, phone, addresses and chosen pay method, and the first check that fails shows a dialog.
 * When every check passes, a GetBookingEstimate request goes out and its handler opens a partner
 * picker, a not-allowed page or the estimate page, while B320 airport pickups confirm and book
 * directly instead. Payment state such as the credit card, the signing and the reimbursement card
 * is shared through the static DispatchActivity.dispatchInfo and several SharedPreferences files.
 */
package com.obtetec.gettaxi.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.BookingCarTypeAdapter;
import com.obtetec.gettaxi.adapter.BookingDestinationAdapter;
import com.obtetec.gettaxi.adapter.DateTypeAdapter;
import com.obtetec.gettaxi.adapter.ListSelectAdapter;
import com.obtetec.gettaxi.asynctask.BookingAirportCreditPay;
import com.obtetec.gettaxi.asynctask.DoAirportPickupB320;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.GetBookingAirportPickupList;
import com.obtetec.gettaxi.asynctask.GetBookingEstimate;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingCarType;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingHours;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.BookingPartnerRoute;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Booking form for one booking type; point holds the start at index 0 and the destination after
 * it, with null standing for a destination not chosen yet.
 *
 * Keeps direct references to the booking layout's widgets, which findView fills in by searching
 * root.
 *
 * Booking form fragment. bookingType selects the rules, for example "AirportPickUp" and
 * "Delivery".
 *
 * Booking form screen. It reads its setup from the fragment arguments and from static dispatch
 * state, and it assumes the hosting activity is a BookingMainActivity.
 *
 * Booking form: edits addresses, keeps passenger and baggage counters within their caps, offers
 * optional fees and acts on the booking estimate.
 *
 * Booking form. point holds the stops in order: index 0 is the origin, the last index is the
 * destination, and anything between is a midway stop. Delivery bookings reuse the same form with
 * different labels and defaults.
 *
 * Booking form screen. Most branches depend on bookingType, and "AirportPickUp" is the only value
 * tested. point.get(0) is read in many places, so point must already hold at least one entry (it
 * may be null) before these methods run; an empty list throws IndexOutOfBoundsException.
 */
public class BookingFragment extends BaseFragment {
    /**
     * Request code for PlaceActivity, which toEditAddress starts. Its result replaces point,
     * dispMsg and addrDesc, and may replace msgCallcar, before setPoint redraws the route.
     */
    public static final int REQUEST_ADDRESS = 7;
    /**
     * Request code for BookingAirportMapEditActivity. Both the origin field of an AirportPickUp
     * form and showAirportPickupDisableAlert start it, and its result replaces point.
     */
    private static final int REQUEST_BOOKING_AIRPORT_MAP_EDIT = 20;
    /**
     * Under this code onActivityResult reads the "ps" and "driverCannedMessage" extras into
     * addrDesc and dispMsg, and it reads each one only when that extra is present.
     */
    private static final int REQUEST_DRIVER_MESSAGE = 17;
    /**
     * Request code for SelectFlightNumber, which the flight field starts once a date has been
     * chosen. The result moves the origin to the arrival airport and sets the clock to the arrival
     * time.
     */
    public static final int REQUEST_FLIGHT_NUMBER = 21;
    /**
     * Holds 8, the same value as the literal request code the contact screen is started with, so
     * the case 8 branch of onActivityResult handles the contact result.
     */
    protected static final int REQUEST_MENU_MEMBER = 8;
    /**
     * Request code for BookingPartnerRouteActivity, which btnDriverMsg starts. The chosen route is
     * geocoded and becomes a fresh two-stop point list.
     */
    private static final int REQUEST_PARTNER_ROUTE = 18;
    /**
     * Request code for the ActivityPointAdd top-up that showMPonitNullBalanceDialog opens for pay
     * UI 4. Any result triggers getPrePayBalance so the balance shown on the next complete tap is
     * current.
     */
    public static final int REQUEST_PREPAY = 19;
    /**
     * Baggage limit of the selected car type, keyed by passenger count, with the maximum baggage
     * for that count as the value. The car type listener replaces it, and the plus and minus
     * handlers read it to decide which buttons stay enabled.
     */
    private HashMap<Integer, Integer> hashMap = new HashMap<>();
    /**
     * Maps each fee id to its BookingOtherFee so a checkbox, whose view id is set to the fee id,
     * can find the fee object to add to or remove from otherFees.
     */
    private HashMap<Integer, BookingOtherFee> otherFeesHashMap = new HashMap<>();
    /**
     * Receiver text per stop index as displayed: name, phone and floor joined by the separator,
     * with empty parts left out. setReceiverInfo copies these into the info labels when a stop is
     * redrawn.
     */
    private HashMap<Integer, String> receiverInfoMap = new HashMap<>();
    /*預約機場儲存個人帳號*/
    private HashMap<Integer, String> receiverInfoMapSave = new HashMap<>();
    private final BookingCarTypeAdapter carTypeAdapter = new BookingCarTypeAdapter();
    /**
     * Shows the fixed drop-off locations from bookingSetting as chips. Selecting one writes that
     * address into the last slot of point and hides the free-text destination field.
     */
    private final BookingDestinationAdapter destinationAdapter = new BookingDestinationAdapter();
    private final DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
    /**
     * Prepaid balance of the selected signing company. It is refreshed by getPrePayBalance for
     * signing mode "2" and checked against zero on the complete tap and against the fare in
     * fixRouteToCallTaxi.
     */
    public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();
    /**
     * Discount balance for pay UI 7. Either the general balance or a selected ticket's balance
     * fills it, and both balance checks read its getBalance.
     */
    public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    /**
     * M-point balance for pay UI 5. It starts as an empty object, so the checks can read
     * getBalance before the first GetMPointBalance reply arrives.
     */
    public MPointBalance mPointBalance = new MPointBalance();
    /**
     * The "BankSetting" preferences. They hold the default and one-shot signing company ids, the
     * saved card "id" and selected_reimburse_card_Id, and init assigns them before any reader
     * runs.
     */
    public SharedPreferences bankSetting;
    /**
     * The "BusSetting" preferences. A usable third-party card's id is stored here under a key
     * built from the business fleet id, the condition code and the pay UI.
     */
    public SharedPreferences businessSetting;
    /**
     * The "PickTeam" preferences, assigned in setDetail. They hold the isShowFindCarAlert flag
     * cleared on each complete tap and the saved bookingOriginInfo text used for Delivery.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Index 0 is the origin and the last index is the destination. Entries may be null until an
     * address is chosen.
     * Route stops in order. Index 0 is the origin, the last index is the destination, and any
     * midway stops sit between them. updateAddress relies on this layout.
     * Index 0 is the origin. Baggage caps for AirportPickUp read its fleet id.
     * Index 0 is read as the pickup point. Its Dph decides the B320 route and supplies the
     * condition string sent with estimates.
     */
    private ArrayList<Address> point = new ArrayList<>(2);
    // UI
    private View root;
    /**
     * Argument flag. For AirportPickUp it shows the pickup message and selects date type 1 in
     * init, and it can make setAddress show the disable alert for an origin from the pickup page.
     */
    private boolean isBookOnly;
    /**
     * Origin taken from the first entry of the argument point list. When scheme data carries
     * booking_origin_address, setAddress replaces it, and setDetail seeds point from it when no
     * matching remind exists.
     */
    private Address currentAddr;
    /**
     * Destination taken from the last argument point when that entry is non-null. setDetail uses
     * it only when bookingSetting has no fixed drop-off locations.
     */
    private Address currentDestAddr;
    private String date;
    /**
     * Free-text note from the arguments or from the address screen. getBookingEstimate places it
     * before the canned messages, and it is passed back to PlaceActivity so the note survives
     * editing.
     */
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
    /**
     * Contact chosen on BookingContactActivity or reset by btnSettingContact. While it is null,
     * the member's own name and the app phone are used for the booking.
     */
    private BookingContact contact;
    /**
     * Member phone copied by updateName. The complete check stops with a phone hint when it is
     * empty, and setDelivery and setGetBookingEstimate send it.
     */
    private String phone;
    private MtaxiButton btnDriverMsg;
    private AlertDialog alertDialog;
    /**
     * Passenger count as of the last plus or minus handling. The PassengerPlus branch tests the
     * limit map for this value, which is the count before the increment.
     */
    private int passengerNum;
    /**
     * Id of the selected car type, sent with the estimate. The car type listener sets it, and a
     * matching remind sets it in setDetail.
     */
    private int carTypeId;

    /**
     * Selected booking time. setDetail starts it at now, and it may be replaced by scheme data,
     * the date pickers, a flight arrival time, setDate's instant rule or a past-time reset.
     */
    private Calendar calendar;
    /**
     * Hour chosen in the time picker. It is held until the confirm button copies it into calendar,
     * and it is also the hour the picker opens on.
     */
    private int timeHour;
    private int timeMinute = 0;
    private String[] strings;
    private AlertDialog dialogDateTimePicker;
    /**
     * Either the instant marker or empty. setDate sets it from how far calendar lies ahead, the
     * delivery sheet buttons set it directly, and the estimate request and estimate page both
     * receive it.
     */
    private String inTime;
    private LinearLayout layoutPaymethod;
    private LinearLayout layoutDateType;
    private LinearLayout layoutDiscount;
    private LinearLayout layoutFlight;
    private MtaxiButton btnDestAddInfo;
    /**
     * Pay method used for the booking. The arguments or the first credit card method set it, then
     * PaySelectActivity results, the B320 rules and setPaymethod's final assignment can replace
     * it.
     */
    private PayMethod selectedPaymethod;
    /**
     * Tab that PaySelectActivity opens on, one of the PaySelectActivity.PAY_SELECT_* values chosen
     * by pay UI inside setPaymethod.
     */
    private int selectedPayTabPosition;
    private EditText editReceiverName;
    private EditText editReceiverPhone;
    private EditText editReceiverFloor;
    private EditText editReceiverAddress;
    /**
     * A single instance is reused, so showTimeNotAllowAlert can test isVisible and skip pushing it
     * again while it is already shown.
     */
    private BookingNotAllowFragment bookingNotAllowFragment = new BookingNotAllowFragment();
    /**
     * Kept so that getBookingEstimate can see a B320 confirmation that is still showing and return
     * instead of opening a second one.
     */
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
    /**
     * Address note returned by the address screen or the driver message screen.
     */
    private String addrDesc;
    private TextView textSigning;
    private LinearLayout originReceiverInfoLayout;
    private LinearLayout destReceiverInfoLayout;
    private EditText editWelcomeSignTitle;
    private EditText editWelcomeSignMsg;
    private boolean isPickupWelcomeSign;
    /**
     * Signings loaded for pay UI 4 with mode "4" entries removed. While it is null, setSigning
     * requests the list, and once it is filled setSigning picks a default from it.
     */
    private ArrayList<PaySigningBean> signingList;
    private LinearLayout pointLayout;
    private LinearLayout layoutWelcomeSign;
    private TextView textOriginInfo;
    private TextView textDestInfo;
    /**
     * Set by setReceiverInfo on every map entry it visits, so after a call it holds the last value
     * iterated, not necessarily the one for the requested index.
     */
    private String infoMsg;
    /**
     * Pay method choices offered to PaySelectActivity for B320 pickups. setAirportPickupB320Pay
     * fills it once with the credit card method followed by a blank PayMethod.
     */
    private ArrayList<PayMethod> airportPickupPaymethodList = new ArrayList<>();
    /**
     * Passenger cap of the selected car type, or 4 for B320 pickups. A plus tap that reaches it
     * disables the passenger plus button.
     */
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
    // for setting 帶入的資料
    private BookingSetting bookingSetting;
    private TextView textTitlePassenger;
    private LinearLayout layoutBaggageB320;
    private LinearLayout layoutDrvMessage;
    /**
     * Baggage cap for the current passenger count, read from the limit map and forced to 0 for
     * B320 pickups. The size counters set it to 4 on a minus tap.
     */
    private int maxBaggage;
    private TextView textBaggageNum;
    /**
     * Shared by the total baggage counter and the three size counters. Each handler reloads it
     * from the text it works on before using it.
     */
    private int baggageNum;
    private TextView textBaggageDesc;
    /**
     * Terminal number sent with a B320 booking, 1 or 2 as chosen in setAirportPickupB320Setting
     * from the origin's display text.
     */
    private int airportNumber;
    /**預約時間有限制，提早多久*/
    private int addBookingTime;
    /**
     * Terminal text from the arguments, passed through unchanged to the estimate request.
     */
    private String airportTerminal;
    /**
     * year, month, day, hour and min are the date the pickers open on. month is zero-based like
     * Calendar.MONTH, so the displayed month adds one.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private View viewDate;
    private TextView textDate;
    /**
     * Promo code from the arguments. A remind with a non-empty code replaces it in init, and the
     * estimate request sends it.
     */
    private String promoCode;
    private MtaxiButton btnCheckState;
    private View viewContact;
    /**
     * An earlier booking used to prefill the form. Each use checks that its type equals
     * bookingType before copying points, car type, counts or fees.
     */
    private BookingRemind bookingRemind;
    private TextView textContact;
    private LinearLayout layoutPay;
    private MtaxiButton btnReceiverComplete;
    private String bookingType;
    private LinearLayout layoutDiscountPending;
    private TextView textChangPaymethod;
    private LinearLayout checkBoxLayout;
    /**
     * Flight chosen on SelectFlightNumber. It goes back to that screen so the current choice
     * shows, and a new date or the instant button resets it to null.
     */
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
    /**
     * Bottom sheet with the instant and select-date options. It is built once in
     * setDeliveryInstantBottomSheet, and setDeliveryInstant dismisses it and ticks the matching
     * option.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Becomes true after the user taps "later" on the soon-expired card dialog, so the repeated
     * complete tap skips that warning. setPaymethod resets it on each pay method change.
     */
    private boolean checkCardSoonExpired;
    /**
     * Hours of the selected hour option, 0 when there is none. checkDrvMsg only adds the hours
     * text when this is non-zero.
     */
    private int hours;
    // drv note
    private TextView textDeliveryNote;
    /**自訂預約通知的選項*/
    private HashMap<String, DriverCannedMsg> dispMsg;
    /**
     * 訂車預估結果，需指定合作商時先顯示合作商選擇視窗
     */
    private OnTaskCompleted<BookingEstimate> getBookingEstimateHandler = bookingEstimate -> {
        // The loading shown by getBookingEstimate is closed first, so every outcome below,
        // including the partner picker, appears without it.
        JDialog.cancelLoading();
        if (bookingEstimate != null) {
            // Non-null partner information means a partner must be chosen before pricing. One
            // radio button is built per partner, and the chosen serial number is sent back through
            // getBookingEstimate.
            if (bookingEstimate.getPartnerInformation() != null) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.view_booking_partner_select, null, false);
                RadioGroup radioGroup = view.findViewById(R.id.group_partner);
                Button button = view.findViewById(R.id.btn_complete);
                // The confirm button stays disabled and dimmed to 0.3 alpha until the group
                // reports a checked button, so the click handler below always finds a checked id.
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
                    // The partner serial number rides in the tag. The click handler casts it back
                    // to int and passes it as typeOfEstimate, so the repeated request asks for
                    // that partner.
                    radioButton.setTag(information.getSn());
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    float scale = requireContext().getResources().getDisplayMetrics().density;
                    // The padding is given in dp and converted with the screen density: 5dp on the
                    // left and 10dp at the bottom become 10px and 20px at density 2.0.
                    radioButton.setPadding((int) (5 * scale), 0, 0, (int) (10 * scale));
                    radioGroup.addView(radioButton);
                }
                Dialog partnerSelectDialog = JDialog.createCustomViewDialog(requireContext(), "請選擇合作商", view);
                button.setOnClickListener(v -> {
                    int id = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns the id the group assigned to the button, and
                    // findViewById on the group brings back the button whose Integer tag holds the
                    // serial number.
                    int sn = (int) radioGroup.findViewById(id).getTag();
                    getBookingEstimate(sn);
                    partnerSelectDialog.dismiss();
                });
                partnerSelectDialog.show();
            } else if (bookingEstimate.isTimeNotAllow()) {
                showTimeNotAllowAlert(bookingEstimate.getMsg());
            } else {
                // A plain estimate goes to getEstimate, which branches on its status text.
                getEstimate(bookingEstimate);
            }
        } else {
            // A null result means no usable response arrived, so a message with an OK button is
            // shown.
            showInvalidDialog(app.getString(R.string.no_resp), 0);
        }
    };
    /**
     * 取得簽單列表
     */
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler = paySigningBeans -> {
        // For pay UI 4 only non-mode-"4" signings are kept. For UI 8 the first entry becomes the
        // reimbursement signing only when its mode is "4". An empty reply for UI 8 still calls
        // setSigning so the "none" text and the redirection request run.
        if (paySigningBeans != null && paySigningBeans.size() > 0) {
            if (selectedPaymethod.getPayUi() == 4) {
                signingList = filterSigning(paySigningBeans);
            } else if (selectedPaymethod.getPayUi() == 8) {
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
        // The labels are written first with "0" for a null reply, so a failed request still
        // replaces the placeholders. A non-null reply then overwrites them below.
        String sPText = app.getString(R.string.call_car_discount_balance);
        sPText = sPText.replace("@balance", prePayBalanceP2 != null ? String.valueOf(prePayBalanceP2.getBalance()) : "0");
        textDiscountBalance.setText(sPText);
        textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", prePayBalanceP2 != null ? String.valueOf(prePayBalanceP2.getPendingBalance()) : "0"));

        // discountBalanceP2 is replaced only on success. The balance line is rewritten only while
        // pay UI 7 is selected, while the pending line is rewritten every time.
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
        // A non-null reply means the ticket id was found and its balance is now used. A null reply
        // reverts to the general discount title, fetches the general balance and clears the
        // selected ticket id.
        if (prePayBalanceP2 != null) {
            discountBalanceP2 = prePayBalanceP2;
            if (selectedPaymethod.getPayUi() == 7) {
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
            }
        } else {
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
        // The balance field is updated on any success, but the visible note changes only while pay
        // UI 5 is selected, because setPaymethod hides it for other methods.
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
        // Closes the loading that getPrePayBalance opened. A failed reply keeps the previous
        // balance object, so checks compare against the last known value.
        JDialog.cancelLoading();
        if (prePayBalanceP2 != null) {
            this.prePayBalanceP2 = prePayBalanceP2;
        }
    };
    /**
     * 取得加簽專屬網址後存入會員資料
     */
    private final OnTaskCompleted<String> getPaymentRedirectionHandler = url -> {
        // The link is kept on the member profile only for pay UI 8 while no reimbursement signing
        // exists. textCouponBalance and showReimburseErrorDialog open it later.
        JDialog.cancelLoading();
        if (url != null && url.length() > 0) {
            if (selectedPaymethod.getPayUi() == 8 && DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                app.getMemberProfile().setReimburseUrl(url);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Keeps at least two entries so the last index is a destination slot apart from the
        // origin. With more entries an empty second-to-last slot is dropped, so [A, null, B]
        // becomes [A, B]. With exactly two entries the slot checked is the origin.
        if (point.size() < 2) {
            point.add(null);
        } else if (point.get(point.size() - 2) == null) {
            point.remove(point.size() - 2);
        }
        updateName();
        updateContact();
        setAddress();

        // A remind of this form's type wins. For AirportSeeOff the chip whose name matches the
        // remind's drop-off is selected, and for other types its display text goes into the
        // destination field.
        if (bookingRemind != null && bookingRemind.getType().equals(bookingType)) {
            if (bookingType.equals("AirportSeeOff")) {
                for (int i = 0; i < bookingSetting.getOffLocation().size(); i++) {
                    if (bookingRemind.getOffLocation().getName().equals(bookingSetting.getOffLocation().get(i).getName())) {
                        destinationAdapter.select(i);
                        break;
                    }
                }
            } else {
                editDestination.setText(bookingRemind.getOffLocation() != null ? bookingRemind.getOffLocation().getDisplay() : "");
            }
        } else {
            // Without a matching remind, the destination text comes from the selected chip when
            // chips exist, else from the last point when there are at least two, else it is
            // cleared.
            editDestination.setText(destinationAdapter.getItemCount() > 0 ? destinationAdapter.getSelectedItem().getDisplay() : point.size() > 1 && point.get(point.size() - 1) != null ? point.get(point.size() - 1).getDisplay() : null);
        }
        // setPaymethod indexes the pay method list, so it only runs when bookingSetting carries at
        // least one method.
        if (bookingSetting.getPayMethod() != null
                && bookingSetting.getPayMethod().size() > 0){
            setPaymethod();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when this tab becomes visible. A remind left on the host activity hands the date,
        // points, pay method and counts from another tab to an AirportPickUp form.
        if (isVisibleToUser && activity != null) {
            if (((BookingMainActivity) activity).getBookingRemind() != null) {
                if (bookingType != null && bookingType.equals("AirportPickUp")) {
                    // The points are replaced before setDate, setPoint and setPaymethod run,
                    // because the B320 checks in those methods read point.get(0).
                    calendar = ((BookingMainActivity) activity).getBookingRemind().getDate();
                    point = ((BookingMainActivity) activity).getBookingRemind().getPoint();
                    selectedPaymethod = ((BookingMainActivity) activity).getBookingRemind().getSelectedPaymethod();

                    setDate();
                    setPoint(point);
                    setPaymethod();
                    textPassengerNum.setText(((BookingMainActivity) activity).getBookingRemind().getPassengers());
                    textBaggageNum.setText(((BookingMainActivity) activity).getBookingRemind().getBaggage());

                    ((BookingMainActivity) activity).setBookingRemind(null);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking, container, false);
        // findView must run first because setListener and init both use the widget fields it
        // fills, and init needs the listeners in place before it selects adapters.
        findView();
        setListener();
        init();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches the request code that one of this class's screens was started with.
        // Several cases, such as 12, 9 and REQUEST_PREPAY, refresh data without checking
        // resultCode.
        switch (requestCode) {
            case REQUEST_BOOKING_AIRPORT_MAP_EDIT:
                // The map editor returns the full point list, and a single returned origin is
                // padded with an empty destination slot before redrawing.
                if (resultCode == Activity.RESULT_OK) {
                    point = (ArrayList<Address>) data.getSerializableExtra("point");
                    if (point != null) {
                        if (point.size() < 2) {
                            point.add(null);
                        }
                        setPoint(point);
                    }
                }
                break;

            case REQUEST_DRIVER_MESSAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Each extra is read only when present, so a result carrying just one of them
                    // leaves the other value as it was.
                    if(data.hasExtra("ps")){
                        addrDesc = data.getStringExtra("ps");
                    }
                    if(data.hasExtra("driverCannedMessage")){
                        dispMsg = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("driverCannedMessage");
                    }
                }
                break;

            case REQUEST_ADDRESS:
                // Any returned data is applied, whatever the resultCode. dispMsg and addrDesc
                // become null when their extras are absent, and the list is padded to two entries
                // before redrawing.
                if (data != null) {
                    point = (ArrayList<Address>) data.getSerializableExtra("point");
                    dispMsg = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("disp_msg");
                    addrDesc = data.getStringExtra("addr_desc");
                    if(data.hasExtra("msg_callcar")){
                        msgCallcar = data.getStringExtra("msg_callcar");
                    }
                    if (point.size() < 2) {
                        point.add(null);
                    }
                    setPoint(point);
                    // A start point picked from the airport pickup page switches to the airport pickup booking
                    if(bookingType != null && !bookingType.equals("AirportPickUp"))
                        if(point != null && point.get(0) != null && point.get(0).getPageId()!= null && point.get(0).getPageId().equals("bookingairportpickup")){
                            ((BookingMainActivity) activity).selectAirportPickup(calendar, point, selectedPaymethod, textPassengerNum.getText().toString(), textBaggageNum.getText().toString());
                            showAirportPickupMsg();
                        }
                }
                break;

            // The PaySelectActivity result. "paymethod" is an index into bookingSetting's list and
            // an index past its end is ignored. The extra read next depends on the UI: the card
            // for 1, the reimbursed card for 8 and the ticket id for 7.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    int paymentIndex = data.getIntExtra("paymethod", 0);
                    if (paymentIndex < bookingSetting.getPayMethod().size()) {
                        selectedPaymethod = bookingSetting.getPayMethod().get(paymentIndex);
                        if (selectedPaymethod.getPayUi() == 1) {
                            if (data.hasExtra("selectedCreditCard")) {
                                PayCardBean selectedCreditCard = (PayCardBean) data.getSerializableExtra("selectedCreditCard");
                                DispatchActivity.dispatchInfo.setCreditCard(selectedCreditCard);
                            }
                        }
                        if (selectedPaymethod.getPayUi() == 8) {
                            if (data.hasExtra("selectReimbursedCard")) {
                                PayCardBean selectReimbursedCard = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                                DispatchActivity.dispatchInfo.setReimburseCardBean(selectReimbursedCard);
                            }
                        }
                        if (selectedPaymethod.getPayUi() == 7) {
                            if (data.hasExtra("selectedTicketId")) {
                                String selectedTicketId = data.getStringExtra("selectedTicketId");
                                app.setSelectedTicketId(selectedTicketId);
                            }
                        }


                        setPaymethod();
                    }
                }
                break;

            // Result of BookingContactActivity, started with code 8. The returned contact replaces
            // the current one and the contact line is redrawn.
            case 8:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    contact = (BookingContact) data.getSerializableExtra("contact");
                    updateContact();
                }
                break;

            // Result of the discount top-up page, started with mode "5". The general discount
            // balance is reloaded whatever the outcome.
            case 12:
                getDiscountBalance();
                break;
            // Result of the m-point top-up page, started with mode "0". The balance is reloaded so
            // the next check sees the new value.
            case 9:
                getMPointBalance();
                break;
            case 14:
                // Result of the reimbursement signing editor. With no reimbursement signing yet,
                // the mode "4" list is requested again. Otherwise an OK result applies the
                // returned signing and copies the reimbursement card into the credit card slot.
                if (selectedPaymethod.getPayUi() == 8) {
                    if (DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                        getSigningListV3("4");
                    } else {
                        if (resultCode == Activity.RESULT_OK) {
                            PaySigningBean selectedBean = (PaySigningBean) data.getSerializableExtra("signing");
                            if (selectedBean != null) {
                                DispatchActivity.dispatchInfo.setReimburseSigning(selectedBean);
                                setSigning();
                            }
                            if (DispatchActivity.dispatchInfo.getReimburseCardBean() != null) {
                                DispatchActivity.dispatchInfo.setCreditCard(DispatchActivity.dispatchInfo.getReimburseCardBean());
                            }
                        }
                    }

                }
                break;
            case 3:
                // Result of the signing editor. Signing and nego must both be present. The company
                // id is saved as signing_company_id, which setSigning uses as its default, and the
                // card is taken only for signing mode "3".
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("signing") && data.hasExtra("nego")) {
                        PaySigningBean newBean = (PaySigningBean) data.getSerializableExtra("signing");
                        PpeNegoMsgBean newPpeNegoMsgBean = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                        PayCardBean newPayCardBean = (PayCardBean) data.getSerializableExtra("card_bean");

                        DispatchActivity.dispatchInfo.setSigning(newBean);
                        bankSetting.edit().putString("signing_company_id", newBean.getCompanyId()).apply();
                        DispatchActivity.dispatchInfo.setNego(newPpeNegoMsgBean);
                        if (newBean.getMode().equals("3")) {
                            if (newPayCardBean != null) {
                                DispatchActivity.dispatchInfo.setCreditCard(newPayCardBean);
                            }
                        }
                        setSigning();
                    }
                }
                break;

            case REQUEST_PARTNER_ROUTE:
                // A route with a pickup address needs two geocodes in turn, and the drop-off
                // lookup starts only after the pickup succeeds. The result replaces point with
                // exactly two stops, so any midways are dropped.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        BookingPartnerRoute route = (BookingPartnerRoute) data.getSerializableExtra("route");

                        if (route.getOnAddr() != null && !route.getOnAddr().isEmpty()) {
                            // Geocode the pickup address first, then the drop-off address
                            new Geocoding(app, address -> {
                                if (address == null) {
                                    JDialog.cancelLoading();
                                    return;
                                }
                                address.setDisplay(route.getOnAddr());
                                new Geocoding(app, address1 -> {
                                    if (address1 == null) {
                                        JDialog.cancelLoading();
                                        return;
                                    }
                                    address1.setDisplay(route.getOffAddr());
                                    ArrayList<Address> points = new ArrayList<>(2);
                                    points.add(address);
                                    points.add(address1);
                                    setPoint(points);
                                    editDestination.setVisibility(View.VISIBLE);
                                    // Selecting -1 clears the chip selection, and the chip
                                    // listener returns on -1, so the geocoded destination in point
                                    // is not overwritten.
                                    destinationAdapter.select(-1);

                                    JDialog.cancelLoading();
                                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), route.getOffAddr());
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), route.getOnAddr());
                        } else {
                            // Without a pickup address only the drop-off is geocoded, and the
                            // current origin is kept as the first stop.
                            new Geocoding(app, address -> {
                                if (address != null) {
                                    address.setDisplay(route.getOffAddr());

                                    ArrayList<Address> points = new ArrayList<>(2);
                                    points.add(point.get(0));
                                    points.add(address);
                                    setPoint(points);
                                    editDestination.setVisibility(View.VISIBLE);
                                    destinationAdapter.select(-1);
                                }
                                JDialog.cancelLoading();
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), route.getOffAddr());
                        }
                        // Loading is shown after the lookups start. Each path of the geocode
                        // callbacks cancels it, including a failed first lookup.
                        JDialog.showLoading(requireContext());
                    }
                }
                break;

            case REQUEST_FLIGHT_NUMBER:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen flight clears inTime. Its arrival airport code picks a fixed
                    // position in app's pickup list, loaded by getBookingAirportPickupList, and an
                    // unknown code leaves the origin as it is.
                    selectedFlightNumberInfo = (FlightNumberInfo) data.getSerializableExtra("selectedFlightNumberInfo");
                    inTime = "";

                    if (selectedFlightNumberInfo.getArrivalAirport().length() > 0) {
                        LatLng departPos = null;
                        String airport = selectedFlightNumberInfo.getArrivalAirport();
                        switch (airport) {
                            case "TSA":
                                departPos = app.getAirportPickupList().get(2).getLocation();
                                break;
                            case "TPE":
                                if (selectedFlightNumberInfo.getArrivalTerminal().equals("2")) {
                                    departPos = app.getAirportPickupList().get(1).getLocation();
                                } else {
                                    departPos = app.getAirportPickupList().get(0).getLocation();
                                }
                                break;
                            case "KHH":
                                departPos = app.getAirportPickupList().get(4).getLocation();
                                break;
                            case "RMQ":
                                departPos = app.getAirportPickupList().get(3).getLocation();
                                break;
                            default:
                                break;
                        }

                        // When an airport position was found it is reverse geocoded, and a
                        // returned address replaces the origin before the route is redrawn.
                        if (departPos != null) {
                            new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                                @Override
                                public void onTaskCompleted(ReverseGeocoding.Response response) {
                                    if (response != null) {
                                        if (response.getAddress() != null) {
                                            point.set(0, response.getAddress());
                                            setPoint(point);
                                        }
                                    }
                                }
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), departPos);
                        }
                    }

                    // The date part of calendar is kept and the flight's arrival time is appended.
                    // An arrival of "14:30" sets the booking clock to 14:30 on the chosen day, and
                    // a text that fails to parse is rethrown as RuntimeException.
                    SpannableStringBuilder timeBuilder = new SpannableStringBuilder();
                    timeBuilder.append(String.format("%d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))).append(" ");
                    timeBuilder.append(selectedFlightNumberInfo.getArrivalTime());
                    try {
                        calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).parse(timeBuilder.toString()));
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }

                    editFlight.setText(selectedFlightNumberInfo.getFlightNumber());
                }
                break;

            case REQUEST_PREPAY:
                // Reached after the signing top-up page. The prepaid balance is reloaded without
                // checking resultCode.
                getPrePayBalance();
                break;
        }
    }

    private void findView() {
        // Each field is looked up once in the inflated root and cast to its widget type. Later
        // code uses these references directly and does not search the root again.
        viewDate = root.findViewById(R.id.view_date);
        textDate = (TextView) root.findViewById(R.id.text_date);
        editOrigin = (EditText) root.findViewById(R.id.edit_origin);
        editDestination = (EditText) root.findViewById(R.id.edit_destination);
        listDestination = (RecyclerView) root.findViewById(R.id.list_destination);
        layoutDateType = (LinearLayout) root.findViewById(R.id.layout_date_type);
        listDateType = (RecyclerView) root.findViewById(R.id.list_date_type);
        btnDriverMsg = (MtaxiButton) root.findViewById(R.id.btn_driver_message);
        listCarType = (RecyclerView) root.findViewById(R.id.list_car_type);
        textPassengerNum = (TextView) root.findViewById(R.id.text_passenger_number);
        textBaggageNum = (TextView) root.findViewById(R.id.text_baggage_number);
        btnPassengerMinus = (MtaxiButton) root.findViewById(R.id.btn_passenger_minus);
        btnPassengerPlus = (MtaxiButton) root.findViewById(R.id.btn_passenger_plus);
        btnBaggagePlus = (MtaxiButton) root.findViewById(R.id.btn_baggage_plus);
        btnBaggageMinus = (MtaxiButton) root.findViewById(R.id.btn_baggage_minus);
        btnName = (TextView) root.findViewById(R.id.btn_name);
        viewContact = root.findViewById(R.id.view_contact);
        textContact = (TextView) root.findViewById(R.id.text_contact);
        btnCheckState = (MtaxiButton) root.findViewById(R.id.btn_checkState);
        btnComplete = (MtaxiButton) root.findViewById(R.id.btn_complete);
        pointLayout = (LinearLayout) root.findViewById(R.id.point_layout);
        hoursLayout = (LinearLayout) root.findViewById(R.id.layout_hours);
        editHours = (EditText) root.findViewById(R.id.edit_hours);
        checkBoxLayout = (LinearLayout) root.findViewById(R.id.check_box_layout);
        otherFeeLayout = (LinearLayout) root.findViewById(R.id.other_fee_layout);
        carTypeLayout = (LinearLayout) root.findViewById(R.id.car_type_layout);
        textTitlePassenger = (TextView) root.findViewById(R.id.text_title_passenger);
        textDeliveryNote = (TextView) root.findViewById(R.id.text_delivery_note);
        passengerLayout = (LinearLayout) root.findViewById(R.id.passenger_layout);
        textBaggageDesc = (TextView) root.findViewById(R.id.text_baggage_desc);
        btnDestAddInfo = (MtaxiButton) root.findViewById(R.id.btn_dest_add_info);
        textDestInfo = (TextView) root.findViewById(R.id.text_dest_info);
        originReceiverInfoLayout = (LinearLayout) root.findViewById(R.id.origin_receiver_info_layout);
        destReceiverInfoLayout = (LinearLayout) root.findViewById(R.id.dest_receiver_info_layout);
        btnOriginAddInfo = (MtaxiButton) root.findViewById(R.id.btn_origin_add_info);
        textOriginInfo = (TextView) root.findViewById(R.id.text_origin_info);
        btnPayMethod = (MtaxiButton) root.findViewById(R.id.btn_paymethod);
        layoutDiscount = (LinearLayout) root.findViewById(R.id.layout_discount);
        layoutDiscountPending = (LinearLayout) root.findViewById(R.id.layout_discount_pending);
        textDiscountTitle = (TextView) root.findViewById(R.id.text_discount_title);
        textDiscountBalance = (TextView) root.findViewById(R.id.text_discount_balance);
        layoutDiscountPending = (LinearLayout) root.findViewById(R.id.layout_discount_pending);
        textDiscountPendingBalance = (TextView) root.findViewById(R.id.text_discount_pending_balance);
        viewSigning = (LinearLayout) root.findViewById(R.id.view_signing);
        textSigning = (TextView) root.findViewById(R.id.text_signing);
        btnSigning = (LinearLayout) root.findViewById(R.id.btn_signing);
        textCouponBalance = (TextView) root.findViewById(R.id.text_coupon_balance);
        layoutPaymethod = (LinearLayout) root.findViewById(R.id.layout_paymethod);
        layoutPay = (LinearLayout) root.findViewById(R.id.layout_pay);
        layoutBaggage = (LinearLayout) root.findViewById(R.id.layout_baggage);
        layoutBaggageB320 = (LinearLayout) root.findViewById(R.id.layout_baggage_B320);
        btnSmallBaggageMinus = (MtaxiButton) root.findViewById(R.id.btn_small_baggage_minus);
        btnSmallBaggagePlus = (MtaxiButton) root.findViewById(R.id.btn_small_baggage_plus);
        btnMediumBaggageMinus = (MtaxiButton) root.findViewById(R.id.btn_medium_baggage_minus);
        btnMediumBaggagePlus = (MtaxiButton) root.findViewById(R.id.btn_medium_baggage_plus);
        btnLargeBaggageMinus = (MtaxiButton) root.findViewById(R.id.btn_large_baggage_minus);
        btnLargeBaggagePlus = (MtaxiButton) root.findViewById(R.id.btn_large_baggage_plus);
        textSmallBaggageNumber = (TextView) root.findViewById(R.id.text_small_baggage_number);
        textMediumBaggageNumber = (TextView) root.findViewById(R.id.text_medium_baggage_number);
        textLargeBaggageNumber = (TextView) root.findViewById(R.id.text_large_baggage_number);
        textAirportNote = (TextView) root.findViewById(R.id.text_airport_note);
        layoutFlight = (LinearLayout) root.findViewById(R.id.layout_flight);
        editFlight = (EditText) root.findViewById(R.id.edit_flight);
        textChangPaymethod = (TextView) root.findViewById(R.id.text_change_paymethod);
        layoutDrvMessage = (LinearLayout) root.findViewById(R.id.layout_drv_message);
        layoutWelcomeSign = (LinearLayout) root.findViewById(R.id.layout_welcome_sign);
        welcomeSignCheckBox = (CheckBox) root.findViewById(R.id.welcome_sign_checkbox);
        editWelcomeSignTitle = (EditText) root.findViewById(R.id.edit_welcome_sign_title);
        editWelcomeSignMsg = (EditText) root.findViewById(R.id.edit_welcome_sign_msg);
        textWelcomeSignTitle = (TextView) root.findViewById(R.id.text_welcome_sign_title);
        nestedScrollView = (NestedScrollView) root.findViewById(R.id.nested_scroll_view);
        btnSettingContact = (MtaxiButton) root.findViewById(R.id.btn_setting_contact);

    }

    private void setListener() {
        // Empty date text gets the stroke-only background and any text gets the filled one, so the
        // date box shows whether a time has been chosen.
        textDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    viewDate.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    viewDate.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dateTypeAdapter.setOnSelectListener(data -> {
            // Selection 0 shows the flight field only on AirportPickUp when the origin is unset or
            // is not B320, while any other choice hides the field and clears its text. setDate
            // then redraws the label, which leaves out the clock for the flight-number type.
            if(data == 0) {
                if(bookingType.equals("AirportPickUp") && point.get(0)==null
                        || bookingType.equals("AirportPickUp") && point.get(0)!=null && !point.get(0).isB320()) layoutFlight.setVisibility(View.VISIBLE);
            } else {
                layoutFlight.setVisibility(View.GONE);
                editFlight.setText("");
            }
            setDate();
        });
        viewDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the combined date and time dialog. Its confirm and instant buttons write
                // calendar and call setDate.
                showDateTimePicker();
            }
        });

        editFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flight can only be looked up for a date, so an empty date label shows a hint
                // instead. Otherwise calendar's day is sent as yyyy-MM-dd together with the
                // current flight choice.
                if(textDate.getText().length()==0) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_title_flight_number_date_hint), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Intent intent = new Intent(activity, SelectFlightNumber.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()));
                    bundle.putSerializable("selectedFlightNumberInfo",selectedFlightNumberInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FLIGHT_NUMBER);
                }
            }
        });

        editOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AirportPickUp origins are chosen on the airport map editor. Other types open
                // PlaceActivity aimed at index 0.
                if(bookingType.equals("AirportPickUp")) {
                    Intent intent = new Intent(activity, BookingAirportMapEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("point", point);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_BOOKING_AIRPORT_MAP_EDIT);
                } else {
                    setAddress(0, null);
                }
            }
        });

        editOrigin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same fill-or-stroke switch as the date box, based on whether the origin text is
                // empty.
                if(s.length()>0) {
                    editOrigin.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    editOrigin.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        destinationAdapter.setOnSelectListener(data -> {
            // A real chip position writes that location into the last slot of point and hides the
            // free-text destination. Position -1, used to clear the chips, leaves point unchanged.
            if (data != -1) {
                point.set(point.size() - 1, destinationAdapter.getCurrentList().get(data));
                editDestination.setVisibility(View.GONE);
            } else return;
        });

        editDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0) {
                    editDestination.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    editDestination.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PlaceActivity aimed at the last index, so a new destination replaces the
                // current one whatever the number of midways.
                setAddress(point.size() - 1, null);
            }
        });
        btnDriverMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the partner route picker, handled under REQUEST_PARTNER_ROUTE. setDetail
                // shows this button only when bookingSetting allows partner routes.
                Intent intent = new Intent(activity, BookingPartnerRouteActivity.class);
                startActivityForResult(intent, REQUEST_PARTNER_ROUTE);
            }
        });
        editHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hours list dialog built from hoursList.
                setSelectDialog("Hours");
            }
        });
        carTypeAdapter.setOnSelectListener(data -> {
            // Loads the new car type's baggage limits, id and passenger cap, then resets the
            // counters to 0 passengers and 1 package for Delivery, or 1 passenger and 0 bags
            // otherwise.
            hashMap = carTypeList.get(data).getBaggageLimit();
            carTypeId = carTypeList.get(data).getId();
            maxPassenger = carTypeList.get(data).getMaxPassengers();
            textPassengerNum.setText(bookingType.equals("Delivery") ? "0" : "1");
            textBaggageNum.setText(bookingType.equals("Delivery") ? "1" : "0");
            // The PassengerMinus logic only subtracts above 1, so at the reset count it just
            // recomputes passengerNum, maxBaggage and which buttons are enabled.
            setPlusBtnUnLocked("PassengerMinus", hashMap);

        });

        btnPassengerMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the passenger count, floored at 1, and re-enables plus buttons that are
                // now under their caps.
                setPlusBtnUnLocked("PassengerMinus", hashMap);
            }
        });

        btnPassengerPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the passenger count when the limit map allows the current count, then
                // locks buttons that reached a cap. The null argument is unused on this path.
                setPlusBtnLocked("PassengerPlus", hashMap, null);
            }
        });

        btnBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("BaggageMinus", hashMap);
            }
        });

        btnBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("BaggagePlus", hashMap, null);
            }
        });

        // 小型行李
        btnSmallBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size counters have no limit map. The minus handlers keep each one between 0
                // and 4 and the plus handlers lock at 4.
                setPlusBtnUnLocked("SmallBaggageMinus", hashMap);
            }
        });

        btnSmallBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("SmallBaggagePlus", hashMap, btnSmallBaggagePlus);
            }
        });

        // 中型行李
        btnMediumBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("MediumBaggageMinus", hashMap);
            }
        });

        btnMediumBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("MediumBaggagePlus", hashMap, btnMediumBaggagePlus);
            }
        });

        // 大型行李
        btnLargeBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("LargeBaggageMinus", hashMap);
            }
        });

        btnLargeBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("LargeBaggagePlus", hashMap, btnLargeBaggagePlus);
            }
        });

        btnCheckState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the state list fragment opens over this form.
                hideKeyboard();
                toBookingStateList();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap clears isShowFindCarAlert first. The else-if chain below stops at its
                // first matching case. Only the signing-limit branch and the final else request an
                // estimate, and two branches call performClick to run the whole chain again after
                // they change state.
                sharedPreferences.edit().putBoolean("isShowFindCarAlert", false).apply();
                hideKeyboard();

                /***** 換到機場接送調度頁購物車邏輯 如果在一般下單頁 點購物車 轉至機場接送 *****/
                if(!bookingType.equals("AirportPickUp") && point!=null && point.get(0)!=null && point.get(0).getPageId()!=null && point.get(0).getPageId().equals("bookingairportpickup")) {
                    ((BookingMainActivity)activity).selectAirportPickup(calendar, point, selectedPaymethod, textPassengerNum.getText().toString(), textBaggageNum.getText().toString());
                    // Reached when the origin came from the airport pickup page while this form
                    // has another type. The current date, points, pay method and counts go to the
                    // host's selectAirportPickup and a time hint is shown.
                    showAirportPickupMsg();
                }
                else if (textDate.getText().length() == 0) {
                    // No date or time has been chosen yet, because the date label is still empty.
                    showInvalidDialog(app.getString(R.string.booking_hint_date), 0);
                }
                else if (phone.length() == 0){
                    // updateName copies the member phone, and an empty phone blocks the booking.
                    showInvalidDialog(app.getString(R.string.booking_hint_phone), 0);
                }
                else if(editOrigin.getText().length() == 0
                        || editDestination.getText().length() == 0
                        || point.get(0) == null
                        || point.get(point.size() - 1) == null
                        || (point.get(0) != null && point.get(0).getLocation() == null)
                        || (point.get(point.size() - 1) != null && point.get(point.size() - 1).getLocation() == null)){
                    // Both fields must have text, and both the origin and the last stop must be
                    // non-null with a location. A stop whose geocoding has not finished still
                    // fails here.
                    showInvalidDialog(app.getString(R.string.booking_note_error_address), 0);
                }
                else if(point!=null && point.size()==2 && editOrigin.getText().toString().equals(editDestination.getText().toString())) {
                    // Only a two-stop route compares the field texts, so a trip whose origin and
                    // destination read the same is refused while routes with midways are not
                    // checked.
                    showInvalidDialog(app.getString(R.string.booking_note_error_address_same), 0);
                }
                else if(bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph()!=null && point.get(0).getDph().getFleetId()!=null
                            && point.get(0).getDph().getFleetId().equals("B330") && dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER && editFlight.getText().length() == 0) {
                    // A B330 pickup using the flight-number date type needs a flight number before
                    // pricing.
                    showInvalidDialog(app.getString(R.string.booking_B330_flight_hint), 0);
                }
                else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 5 && mPointBalance.getBalance() <= 0) {
                    // Pay UI 5 with no m-points left offers a change of pay method or a top-up.
                    showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                }
                else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && (discountBalanceP2.getBalance() <= 0)) {
                    // A zero discount balance with a ticket selected shows the ticket alert, which
                    // switches pay methods among the condition's list. Without a ticket the
                    // m-point style dialog is reused.
                    if (selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && app.getSelectedTicketId().length() > 0) {
                        showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                    } else {
                        showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                    }
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().getMode().equals("2") && prePayBalanceP2.getBalance() == 0) {
                    // A signing in mode "2" whose prepaid balance is exactly zero offers a change
                    // or a top-up. The text fills the fare from dispatchInfo's pre-fare.
                    showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(DispatchActivity.dispatchInfo.getPreFare().getFare())));
                } else if (!bookingSetting.isPartner() && bookingSetting.getPayMethod()!=null && editHours.getText().toString().equals(app.getString(R.string.booking_delivery_select_time)) && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    // Non-partner bookings whose hours field shows the instant label and use a
                    // credit card without one selected get the estimate-specific message. Other
                    // credit cases fall through to the next branch.
                    JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.booking_estimate_none_credit_card_selected));
                } else if (bookingSetting.getPayMethod()!=null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    // A credit card pay method without a selected card stops with a message.
                    JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.call_car_credit_card_not_selected));
                } else if (bookingSetting.getPayMethod()!=null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() != null && DispatchActivity.dispatchInfo.getCreditCard().isExpired() > 0) {
                    // isExpired above zero counts as expired. Changing the card deletes it from
                    // PayDB, clears it from dispatchInfo, refreshes the pay view and opens the new
                    // card screen.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.call_car_card_expired), -1,
                            app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayDB payDB = new PayDB(activity);
                                    payDB.open();
                                    payDB.deleteCreditCardWhere(DispatchActivity.dispatchInfo.getCreditCard().getId());
                                    payDB.close();
                                    DispatchActivity.dispatchInfo.setCreditCard(null);
                                    setPaymethod();
                                    Intent intent = new Intent(activity, PayNewCreditCard.class);
                                    startActivity(intent);
                                }
                            });
                } else if (bookingSetting.getPayMethod()!=null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() != null
                        && DispatchActivity.dispatchInfo.getCreditCard().isExpired() == 0 && !checkCardSoonExpired) {
                    // isExpired equal to zero counts as expiring soon. "Later" sets
                    // checkCardSoonExpired and taps again so the chain moves past this warning,
                    // while changing the card works as in the expired branch.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.call_car_card_will_expired), -1,
                            app.getString(R.string.later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkCardSoonExpired = true;
                                    btnComplete.performClick();
                                }
                            }, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayDB payDB = new PayDB(activity);
                                    payDB.open();
                                    payDB.deleteCreditCardWhere(DispatchActivity.dispatchInfo.getCreditCard().getId());
                                    payDB.close();
                                    DispatchActivity.dispatchInfo.setCreditCard(null);
                                    setPaymethod();
                                    Intent intent = new Intent(activity, PayNewCreditCard.class);
                                    startActivity(intent);
                                }
                            });
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() == null) {
                    // Signing pay needs a chosen signing.
                    JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.esigning_not_selected));
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && !DispatchActivity.dispatchInfo.getSigning().isRideTime()) {
                    // The signing exists but isRideTime is false, so its own ride-time message is
                    // shown.
                    JDialog.showDialog(activity, app.getString(R.string.note), DispatchActivity.dispatchInfo.getSigning().getRideTimeMsg(), -1,
                            app.getString(R.string.ok));
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 8
                        && DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                        // Reimbursement pay without a reimbursement signing shows a dialog whose
                        // detail button opens the stored application link.
                        showReimburseErrorDialog();
                }else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 8
                        && DispatchActivity.dispatchInfo.getReimburseSigning() != null
                        && (DispatchActivity.dispatchInfo.getReimburseCardBean() == null || (DispatchActivity.dispatchInfo.getReimburseCardBean() != null && DispatchActivity.dispatchInfo.getReimburseCardBean().getCardType().equals("ThirdPay")))) {
                       // Reimbursement pay also needs a card that is not of type ThirdPay.
                       showErrorDialog(app.getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
                }else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning()!=null && DispatchActivity.dispatchInfo.getSigning().isNewVersion()
                        && DispatchActivity.dispatchInfo.getSigning().getSigningTask() == null
                        && DispatchActivity.dispatchInfo.getSigning().getTask()!=null && DispatchActivity.dispatchInfo.getSigning().getTask().size()>0) {
                        // This branch fills in the first task as the default and taps again, so
                        // the chain, with getSigningTask() now non-null, reaches the signing-limit
                        // check further down.
                        DispatchActivity.dispatchInfo.getSigning().setSigningTask(DispatchActivity.dispatchInfo.getSigning().getTask(0));
                        btnComplete.performClick();
                }else if (selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().isMemoFlag()
                        && DispatchActivity.dispatchInfo.getSigning().getMemo().length() == 0) {
                    // A signing that requires a memo but has none opens the signing editor with
                    // code 3 once the dialog is acknowledged.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, EditSigning.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                                    bundle.putSerializable("nego", DispatchActivity.dispatchInfo.getNego());
                                    bundle.putInt("carpool_mode", 0);
                                    bundle.putBoolean("isPreFare", true);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 3);
                                    dialog.dismiss();
                                }
                            });
                }else if (selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null
                        && EditSigning.requiredProjectList.contains(DispatchActivity.dispatchInfo.getSigning().getCompanyId())
                        && DispatchActivity.dispatchInfo.getSigning().getProjectId().length() == 0) {
                        // A signing whose company id is in EditSigning.requiredProjectList needs a
                        // project id. Any loading is closed before the dialog, which also leads to
                        // the signing editor.
                        JDialog.cancelLoading();
                        JDialog.showDialog(activity,app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg),-1,
                                app.getString(R.string.understand),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which){
                                Intent intent=new Intent(activity,EditSigning.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("signing",DispatchActivity.dispatchInfo.getSigning());
                                bundle.putSerializable("nego",DispatchActivity.dispatchInfo.getNego());
                                bundle.putInt("carpool_mode",0);
                                bundle.putBoolean("isPreFare",true);
                                intent.putExtras(bundle);
                                startActivityForResult(intent,3);
                                dialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null
                        && DispatchActivity.dispatchInfo.getSigning().isNewVersion()
                        && DispatchActivity.dispatchInfo.getSigning().getSigningTask() != null
                ) {
                    // Check the signing limit before requesting the estimate
                    SigningCheckLmtTask checkSigningTask = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
                        // A non-null result is an error text from the limit check and is shown. A
                        // null result means the limit allows the ride, so the estimate is
                        // requested with type 0.
                        @Override
                        public void onTaskCompleted(String result) {
                            if (result != null) showErrorDialog(result);
                            else getBookingEstimate(0);
                        }
                    });

                    // The check is sent the signing number, the selected task id and the company
                    // id. The default task set in setSigning or the branch above ensures
                    // getSigningTask is non-null here.
                    checkSigningTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                            checkSigningTask.new Request(
                                    DispatchActivity.dispatchInfo.getSigning().getSigningNo(),
                                    DispatchActivity.dispatchInfo.getSigning().getSigningTask().getTaskId(),
                                    DispatchActivity.dispatchInfo.getSigning().getCompanyId()
                            )
                    );
                } else if(bookingType.equals("AirportPickUp") && point.get(0).getDph()!=null && selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard()==null) {
                    // An airport pickup whose origin has dispatch-hour data and uses a credit card
                    // still needs a card. Acknowledging opens the pay method selector by clicking
                    // its row.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.pay_select_selected),
                            -1, app.getString(R.string.understand),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    layoutPaymethod.performClick();
                                    dialog.dismiss();
                                }
                            });
                } else if(bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null
                        && !point.get(0).getDph().getFleetId().equals("B320") && editFlight.getText().length() > 11) {
                    // A non-B320 airport pickup with a flight text longer than 11 characters is
                    // refused with a hint to check the flight number.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_B330_flight_check), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else if (bookingType.equals("AirportPickUp") && isPickupWelcomeSign && editWelcomeSignTitle.getText().length() == 0) {
                    // The welcome sign is ticked but has no title. The scroll is posted so it runs
                    // after pending layout passes and brings the sign fields at the bottom into
                    // view.
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_title_pickup_welcome_sign_title_hint), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    nestedScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // Every check passed, so the default estimate is requested with type 0.
                    getBookingEstimate(0);
                }
            }
        });

        btnOriginAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the receiver dialog for the origin with its saved raw text, so earlier
                // name, phone and floor entries prefill.
                showReceiverInfoAlert(0, null, getReceiverInfoSave(0));
            }
        });

        btnDestAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same for the destination, which is always the last index, whatever the number of
                // midways.
                showReceiverInfoAlert(point.size() - 1, null, getReceiverInfoSave(point.size() - 1));
            }
        });

        viewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // B320 pickups do not allow booking for another person, so only a notice is shown.
                // Other types open the contact screen with the current contact.
                if(bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null
                        && point.get(0).getDph().getFleetId().equals("B320")) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_disable_agent), -1,
                            app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Intent intent = new Intent(activity, BookingContactActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", contact);
                    bundle.putSerializable("isAirportB320", bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null && point.get(0).getDph().getFleetId().equals("B320"));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 8);
                }
            }
        });

        textPassengerNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // "0" is shown in the normal text color and any other count in the highlight
                // color. The highlight depends on whether the appTypeNew string equals "173".
                if (s.toString().equals("0")) {
                    textPassengerNum.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_normal));
                } else {
                    textPassengerNum.setTextColor(ContextCompat.getColor(requireContext(), "173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red));
                }
            }
        });

        textBaggageNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("0")) {
                    textBaggageNum.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_normal));
                } else {
                    textBaggageNum.setTextColor(ContextCompat.getColor(requireContext(), "173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red));
                }
            }
        });
        // 選擇付款方式
        layoutPaymethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // B320 pickups are offered only the restricted airport list, and others get
                // bookingSetting's full list. The current index and tab go along so the selector
                // opens on the current choice.
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null && point.get(0).getDph().getFleetId().equals("B320") ? airportPickupPaymethodList : bookingSetting.getPayMethod());
                bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                // The current card id goes along for credit card pay, with "" when none is set,
                // and the ticket id goes along for discount pay, so the selector can mark them.
                if (selectedPaymethod.getPayUi() == 1)
                    bundle.putString("selected_card_id", DispatchActivity.dispatchInfo.getCreditCard() == null ? "" : DispatchActivity.dispatchInfo.getCreditCard().getId());
                if (selectedPaymethod.getPayUi() == 7) {
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);


            }
        });

        textCouponBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 付款方式 報帳制
                if (selectedPaymethod.getPayUi() == 8 ) {
                    // A reimbursement signing in mode "4" with a signing number opens its editor
                    // with code 14. Otherwise the stored application link opens, when one exists.
                    if ( DispatchActivity.dispatchInfo.getReimburseSigning() != null
                            && DispatchActivity.dispatchInfo.getReimburseSigning().getMode().equals("4")
                            && DispatchActivity.dispatchInfo.getReimburseSigning().getSigningNo().length() > 0 ) {
                        Intent intent = new Intent(activity, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getReimburseSigning());
                        bundle.putBoolean("isPreFare", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 14);
                    } else {
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                            MWebView.open(activity, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                        }
                    }

                }

            }
        });

        // 預付簽帳設定
        btnSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the signing editor with the current signing and nego. The result comes
                // back under code 3.
                Intent intent = new Intent(activity, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                bundle.putSerializable("nego", DispatchActivity.dispatchInfo.getNego());
                bundle.putInt("carpool_mode", 0);
                bundle.putBoolean("isPreFare", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });


        // 選擇折扣券
        layoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discount row opens the same pay selector as the pay method row, always with
                // bookingSetting's full list.
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", bookingSetting.getPayMethod());
                bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                if (selectedPaymethod.getPayUi() == 1) {
                    bundle.putString("selected_card_id", DispatchActivity.dispatchInfo.getCreditCard() == null ? "" : DispatchActivity.dispatchInfo.getCreditCard().getId());
                }
                if (selectedPaymethod.getPayUi() == 7) {
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        welcomeSignCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPickupWelcomeSign follows the box. Unticking clears both sign fields, and
                // their watchers then see empty text.
                isPickupWelcomeSign = isChecked;
                if (!isChecked) {
                    editWelcomeSignTitle.setText("");
                    editWelcomeSignMsg.setText("");
                }
            }
        });

        editWelcomeSignTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in either field ticks the box. Emptying one unticks it only when the
                // other field is empty too, so the box stays ticked while any sign text remains.
                if (s.length() > 0) {
                    welcomeSignCheckBox.setChecked(true);
                } else if (editWelcomeSignMsg.getText().length() == 0) {
                    welcomeSignCheckBox.setChecked(false);
                }
            }
        });

        editWelcomeSignMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    welcomeSignCheckBox.setChecked(true);
                } else if (editWelcomeSignTitle.getText().length() == 0) {
                    welcomeSignCheckBox.setChecked(false);
                }
            }
        });

        btnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member name opens the member page, and onResume redraws the name through
                // updateName when the user returns.
                Intent intent = new Intent(activity, MenuMember.class);
                startActivity(intent);
            }
        });
        btnSettingContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the contact to the member: the name joins family name, name and title,
                // and the contact line shows that name with the phone.
                phone = app.getMemberProfile().getPhone();
                String name = app.getMemberProfile().getFamilyName()
                        + app.getMemberProfile().getName()
                        + app.getMemberProfile().getTitleString();
                String info = name + " " + phone;
                contact = new BookingContact(name, phone);
                textContact.setText(info);
            }
        });
    }

    private void init() {
        // Runs first so a member with a foreign phone and no confirmed mail sees the prompt before
        // the rest of the form loads.
        checkForeignPhoneEmailConfirm();
        bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        businessSetting = activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        Bundle bundle = getArguments();
        // The state list opens at once when the arguments ask for it or the host's type is
        // "bookingstatelist". The host type is cleared first so this happens only once.
        if (bundle.getBoolean("isToList", false)
                || (((BookingMainActivity)activity).getType() != null &&  ((BookingMainActivity)activity).getType().equals("bookingstatelist")) ){
            // 清空
            ((BookingMainActivity)activity).setType(null);
            toBookingStateList();
        }
        // Only the first and last argument points are used, and they seed currentAddr and
        // currentDestAddr. Any midways in between are ignored.
        ArrayList<Address> data = (ArrayList<Address>) bundle.getSerializable("point");
        if (data != null && data.size() > 0) {
            currentAddr = data.get(0);
            if (data.size() > 1){
                if (data.get(data.size() - 1) != null) {
                    currentDestAddr = data.get(data.size() - 1);
                }
            }
        }
        // bookingSetting must be present in the arguments, because bookingType, the hours and the
        // car types are all read from it.
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        bookingRemind = (BookingRemind) bundle.getSerializable("bookingRemind");
        bookingType = bookingSetting.getTypes();
        hoursList = bookingSetting.getHours();
        carTypeList = bookingSetting.getCarType();
        msgCallcar = bundle.getString("msg_callcar","");
        isBookOnly = bundle.getBoolean("isBookOnly",false);
        addBookingTime = bundle.getInt("addBookingTime",0);
        airportTerminal = bundle.getString("airportTerminal","");
        promoCode = bundle.getString("promoCode","");

        // A pay method passed in the arguments wins. Otherwise the first method is used, replaced
        // by the first one with pay UI 1 when there is one.
        if (bundle.containsKey("selectedPaymethod") && bundle.getSerializable("selectedPaymethod") != null){
            selectedPaymethod = (PayMethod) bundle.getSerializable("selectedPaymethod");
        } else if (bookingSetting.getPayMethod() != null
                && bookingSetting.getPayMethod().size() > 0){
            selectedPaymethod = bookingSetting.getPayMethod().get(0);
            for (PayMethod payMethod : bookingSetting.getPayMethod()) {
                if (payMethod.getPayUi() == 1) {
                    selectedPaymethod = payMethod;
                    break;
                }
            }
        }

        // Built before setDetail because setDetail may call setDeliveryInstant, which dismisses
        // this sheet and sets icons on its buttons.
        setDeliveryInstantBottomSheet();

        this.setDetail();

        if (bookingSetting.getPayMethod() != null
                && bookingSetting.getPayMethod().size() > 0){
            // With no pay methods the whole pay section is hidden and setPaymethod is not called,
            // because setDefaultPayMethod indexes that list.
            setPaymethod();
        }else {
            layoutPay.setVisibility(View.GONE);
        }

        setAddress();
        // Airport pickups load the pickup place list that the flight-number result looks up by
        // position. A book-only pickup also shows the time hint and starts on date type 1.
        if (bookingType.equals("AirportPickUp")) {
            getBookingAirportPickupList();
            if (isBookOnly) {
                showAirportPickupMsg();
                dateTypeAdapter.select(1);
                setDate();
            }
        }
        if (bookingRemind != null) {
            // 優惠券
            if (bookingRemind.getPromoCode().length() > 0) {
                promoCode = bookingRemind.getPromoCode();
            }
        }
        if (DispatchActivity.dispatchInfo != null) {
            // Clears the book info, coupon, offset, service fee, dispatch message and fixed-fare
            // request left on the shared dispatchInfo so they are not sent with this booking.
            DispatchActivity.dispatchInfo.setJsonBookInfo(null);
            DispatchActivity.dispatchInfo.setCoupon(null);
            DispatchActivity.dispatchInfo.setOffset(null);
            DispatchActivity.dispatchInfo.setServiceFee(null);
            DispatchActivity.dispatchInfo.setInDispatchMsg("");
            DispatchActivity.dispatchInfo.setFixFareRequest(null);
        }
    }

    private void getBookingAirportPickupList() {
        GetBookingAirportPickupList getBookingAirportPickupList = new GetBookingAirportPickupList(list -> {
            // The list is kept only when non-empty, so a failed or empty reply leaves the earlier
            // list in app. The request flag says whether the app locale is "zh_TW".
            if (list != null && list.size() > 0){
                app.setAirportPickupList(list);
            }
        });
        getBookingAirportPickupList.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingAirportPickupList.new Request(app.getLocaleStr().equals("zh_TW")));
    }

    private void setDetail() {
        // Assigned here, before the complete button and setDelivery read it.
        sharedPreferences = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // With no midways allowed, the plus icons are removed from both address fields. setPoint
        // sets the origin icon again from the midway count.
        if (bookingSetting.getMidWaysCount() == 0){
            editOrigin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            editDestination.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        updateName();

        updateContact();

        setFlexboxAdapter(listDateType, dateTypeAdapter);
        setFlexboxAdapter(listDestination, destinationAdapter);
        setFlexboxAdapter(listCarType, carTypeAdapter);

        // calendar starts at now. A 12-character booking_time in yyyyMMddHHmm form from scheme
        // data replaces it, and a parse error is swallowed so now is kept.
        calendar = Calendar.getInstance();

        if (app.getSchemeData() != null){
            try {
                String bookingTime = app.getSchemeData().getString("booking_time", "");
                if (bookingTime.length() == 12){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.TAIWAN);
                    calendar.setTime(formatter.parse(bookingTime));
                }
            }catch (Exception e ) {

            }

        }

        inTime = "";
        // Snapshots calendar into year through min, the fields the date pickers open on.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        // A matching remind rebuilds the route in order: origin, each midway, then the drop-off
        // when present. Otherwise the route is currentAddr plus the first fixed drop-off, or
        // currentDestAddr when bookingSetting has none.
        if (bookingRemind != null
                && bookingRemind.getType().equals(bookingType)) {
            point.add(0, bookingRemind.getOnLocation());
            if (bookingRemind.getMidwayLocation() != null && bookingRemind.getMidwayLocation().size() > 0) {
                for (Address address : bookingRemind.getMidwayLocation()) {
                    point.add(address);
                }
            }
            if (bookingRemind.getOffLocation() != null) {
                point.add(point.size(), bookingRemind.getOffLocation());
            }
        } else {
            point.add(0, currentAddr);
            point.add(1, bookingSetting.getOffLocation() != null? bookingSetting.getOffLocation().get(0): currentDestAddr);
        }
        setPoint(point);

        editOrigin.setText(point.get(0) == null ? null : point.get(0).getDisplay());
        editOrigin.setId(0);
        // A positive addBookingTime overwrites the date label with now plus that many minutes.
        if (addBookingTime > 0) {
            setAddBookingTime();
        }
        hoursLayout.setVisibility(bookingSetting.getDisplayHour() ? View.VISIBLE: View.GONE);
        // The first hour option is the default. editHours' id is set to the selected index, and
        // getBookingEstimate uses that id to pick the hoursList entry to send.
        hours = hoursList != null ? hoursList.get(0).getHours() : 0;
        editHours.setText(hours + app.getString(R.string.hour));
        editHours.setId(0);

        carTypeAdapter.submitList(carTypeList);
        carTypeAdapter.select(0);

        // Two date types are offered and the first is preselected. Its listener and setDate decide
        // whether the clock and the flight field are shown.
        ArrayList<String> dateTypes = new ArrayList<>(Arrays.asList(app.getString(R.string.booking_title_date_type_1), app.getString(R.string.booking_title_date_type_2)));
        dateTypeAdapter.submitList(dateTypes);
        dateTypeAdapter.select(0);

        if (bookingRemind != null
                && bookingRemind.getType().equals(bookingType)) {
            // A remind with a car type selects the matching entry and restores its passenger and
            // baggage counts as text.
            if (bookingRemind.getCarType() > 0) {
                for (int i = 0; i < carTypeList.size(); i++) {
                    if (bookingRemind.getCarType() == carTypeList.get(i).getId()) {
                        carTypeId = carTypeList.get(i).getId();
                        carTypeAdapter.select(i);
                    }
                }
                textPassengerNum.setText(String.valueOf(bookingRemind.getPassengers()));
                textBaggageNum.setText(String.valueOf(bookingRemind.getBaggage()));
            }
        }

        setOtherFees();

        // Disables the minus buttons that are already at their floor for the starting counts.
        limitPassengerMin();

        textDeliveryNote.setText(bookingSetting.getDeliveryNote());
        layoutDrvMessage.setVisibility(bookingType.equals("Delivery") ? View.VISIBLE : View.GONE);
        btnDriverMsg.setVisibility(bookingSetting.isShowPartnerRoute() ? View.VISIBLE : View.GONE);

        btnName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 如果是機場送機 且 合作夥伴，預設選取之時間改為【即時】
        if (bookingSetting.getTypes().equals("AirportSeeOff") && bookingSetting.isPartner()) {
            inTime = "即時";

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));

            int color = ContextCompat.getColor(requireContext(), "173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textDate.setText(spannableStringBuilder);

            setDeliveryInstant();
        } else {
            textDate.setText("");
        }

        // Fixed drop-off locations replace free-text entry. The chips show them and the first is
        // preselected.
        if (bookingSetting.getOffLocation() != null && bookingSetting.getOffLocation().size() > 0) {
            editDestination.setVisibility(View.GONE);
            listDestination.setVisibility(View.VISIBLE);
            destinationAdapter.submitList(bookingSetting.getOffLocation());
            destinationAdapter.select(0);
        } else {
            editDestination.setVisibility(View.VISIBLE);
            listDestination.setVisibility(View.GONE);
        }

        textDate.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textChangPaymethod.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textPassengerNum.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textBaggageNum.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textSmallBaggageNumber.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textMediumBaggageNumber.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textLargeBaggageNumber.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
    }

    private void setAddress() {
        // Scheme data only replaces currentAddr and currentDestAddr, and the origin field is not
        // touched. Without scheme data, a book-only pickup whose origin is a pickup-page point
        // outside a special region gets the disable alert, and other cases show the origin text.
        if (app.getSchemeData() != null){
            Address bookingAddress = (Address) app.getSchemeData().getSerializable("booking_origin_address");
            if (bookingAddress != null) {
                currentAddr = bookingAddress;
            }
            Address bookingDestAddress = (Address) app.getSchemeData().getSerializable("booking_destination_address");
            if (bookingDestAddress != null) {
                currentDestAddr = bookingDestAddress;
            }
        } else {
            if (isBookOnly
                    && bookingType.equals("AirportPickUp")
                    && point.get(0) != null
                    && point.get(0).getPageId().equals("bookingairportpickup")
                    && !point.get(0).isSpecialRegion()) {
                // 顯示不開放訊息
                showAirportPickupDisableAlert();
            } else {
                editOrigin.setText(point.get(0) == null ? null : point.get(0).getDisplay());
            }
        }
    }

    private void updateAddress(Address item, int id){
        // Only the two end fields and their receiver info labels are written here, and setPoint
        // builds the midway rows itself. An address lacking a country, a postal code or a non-zero
        // latitude is geocoded first, so its slot in point is filled later by doAddressToGPS.
        if (item !=null) {
            if (id == 0) {
                editOrigin.setText(item.getDisplay());
                setReceiverInfo(id, textOriginInfo);
            } else if (id == point.size()-1) {
                editDestination.setText(item.getDisplay());
                setReceiverInfo(id, textDestInfo);
            }
            if ("".equals(item.getCountry()) ||
                    "".equals(item.getPostalCode()) ||
                    item.getLocation().latitude == 0d) {
                doAddressToGPS(item, id);
            } else {
                point.set(id, item);
            }
        }
    }

    public void setAddress(int type, Address item){
        // Hides the keyboard, then opens PlaceActivity aimed at index type, optionally seeded with
        // item as the search keyword.
        hideKeyboard();
        toEditAddress(type,item);
    }

    private void setSelectDialog(String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.picker_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
        builder.setView(view);
        dialogTitle = view.findViewById(R.id.dialog_title);
        btnDialogOk = view.findViewById(R.id.btn_dialog_ok);
        dialogLayout = view.findViewById(R.id.layout_dialog);
        // "Date" shows a date picker and then a time picker, while "Hours" shows a list. Any other
        // key throws IllegalStateException.
        switch (key) {
            case "Date":
                dialogTitle.setText(app.getString(R.string.booking_dialog_date));
                btnDialogOk.setTag("date");
                btnDialogOk.setText(app.getString(R.string.next));
                final DatePicker datePicker = new DatePicker(new ContextThemeWrapper(activity, R.style.date_picker));
                datePicker.updateDate(year, month, day);
                datePicker.setMinDate(System.currentTimeMillis());
                dialogLayout.addView(datePicker);

                // calendar is reset to now plus 10 minutes and used as the time picker's start and
                // minimum. At 09:55 the earliest time offered on today's date is 10:05.
                calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 10);

                btnDialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        String key = btnDialogOk.getTag().toString();
                        btnDialogOk.setText(app.getString(R.string.complete));
                        year = datePicker.getYear();
                        month = datePicker.getMonth();
                        day = datePicker.getDayOfMonth();

                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_title));
                        spannableStringBuilder.append(" ");
                        // ind marks where the date begins, so only the date and time get the
                        // colored span and the title stays plain.
                        int ind = spannableStringBuilder.length();

                        spannableStringBuilder.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        spannableStringBuilder.append(" ");
                        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
                                timeHour = hour;
                                timeMinute = minute;

                                spannableStringBuilder.append(String.format("%02d:%02d", timeHour, timeMinute));

                                int color = ContextCompat.getColor(requireContext(), R.color.Light_Red);

                                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), ind, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                textDate.setText(spannableStringBuilder);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.Light_Red));
                        timePickerDialog.setTitle(app.getString(R.string.booking_dialog_time));
                        // Only the day of month is compared with calendar. When it matches, times
                        // before calendar's hour and minute are blocked, and otherwise the whole
                        // day can be picked.
                        if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
                            timePickerDialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                        } else {
                            timePickerDialog.setMinTime(0, 0, 0);
                        }

                        switch (key) {
                            case "date":
                                dialogLayout.removeAllViews();
                                timePickerDialog.show(requireFragmentManager(), "");
                                break;
                        }
                    }
                });
                break;
            case "Hours":
                dialogTitle.setText(app.getString(R.string.booking_dialog_hours));
                // Each hour option's display text becomes a list row. setSelectList maps the
                // tapped row back to hoursList by position.
                strings = new String[hoursList.size()];
                for (int i=0;i<hoursList.size();i++){
                    strings[i]= hoursList.get(i).getDisplay();
                }
                setSelectList(editHours, strings);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + key);
        }
        alertDialog = builder.create();
        alertDialog.show();
        // Widens the dialog window to full width after show, once the window exists.
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void setSelectList(EditText editText, String[] content) {
        // The OK button is hidden because a row tap both applies and closes. For the hours field
        // the tap stores that entry's hours, its text and its index as the field id.
        btnDialogOk.setVisibility(View.GONE);
        ListView list = new ListView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        list.setLayoutParams(params);
        android.widget.ListAdapter adapter = new ListSelectAdapter(activity, R.layout.item_select_array, content, editText.getId());
        list.setAdapter(adapter);
        list.setDivider(null);
        dialogLayout.addView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id, long l) {
                if (editText == editHours) {
                    hours = hoursList != null ? hoursList.get(id).getHours() : 0;
                    editText.setText(content[id]);
                    editText.setId(id);
                }
                alertDialog.dismiss();
            }
        });
    }

    private void toEditAddress(int target, Address address) {
        // AirportSeeOff forms lock the destination on the place screen. The current points, the
        // midway limit, the target index and the messages go along so the place screen can edit
        // and return them.
        final Boolean isAirportSeeOff = bookingType.equals("AirportSeeOff");
        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", point);
        bundle.putInt("midWaysCount", bookingSetting.getMidWaysCount());
        bundle.putBoolean("isFromBooking", true);
        bundle.putBoolean("isOriginLock", false);
        bundle.putBoolean("isDestLock", isAirportSeeOff);
        bundle.putInt("target", target);
        bundle.putSerializable("disp_msg", dispMsg);
        bundle.putString("msg_callcar", msgCallcar);
        if (address != null) bundle.putSerializable("keyword", address);
        intent.putExtras(bundle);
        // The result comes back through onActivityResult with REQUEST_ADDRESS.
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * For PassengerPlus and BaggagePlus, maxBaggage is the limit map's value for the new passenger
     * count, or 0 for B320. When bags reach it, the loop finds the highest passenger count with
     * that same cap. With caps {1:4, 2:4, 3:2} and 2 passengers holding 4 bags, that count is 2,
     * so passenger plus locks because one more passenger would lower the cap below 4.
     */
    private void setPlusBtnLocked(String btnName, HashMap<Integer, Integer> maxBaggageHashMap, MtaxiButton btnView) {
        switch (btnName) {
            case "PassengerPlus":
                // The increment happens only when the count before the tap is a key of the limit
                // map. The car type listener and the minus handlers keep passengerNum at that
                // count.
                if (maxBaggageHashMap != null && maxBaggageHashMap.containsKey(passengerNum)) {
                    btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnPassengerMinus.setEnabled(true);
                    textPassengerNum.setText("" + (Integer.valueOf(textPassengerNum.getText().toString()) + 1));
                    passengerNum = Integer.parseInt(textPassengerNum.getText().toString());
                    maxBaggage = bookingType.equals("AirportPickUp") && point.get(0) != null
                            && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null ?
                            (point.get(0).getDph().getFleetId().equals("B320") ? 0 : maxBaggageHashMap.get(passengerNum)) :
                            maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    if (passengerNum == maxPassenger) {
                        btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnPassengerPlus.setEnabled(false);
                    }
                    if (baggageNum >= maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnBaggagePlus.setEnabled(false);
                        int passenger = 0;
                        // Delivery forms read the cap stored under key 0, since they carry no
                        // passengers.
                        if (bookingType.equals("Delivery")) {
                            passenger = maxBaggageHashMap.get(0).equals(maxBaggage) ? maxBaggage : 0;
                        } else {
                            for (int i = 1; i <= maxBaggageHashMap.size(); i++) {
                                if (maxBaggageHashMap.get(i).equals(maxBaggage)) {
                                    passenger = i;
                                }
                            }
                        }
                        if (passenger == Integer.valueOf(textPassengerNum.getText().toString())) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                            btnPassengerPlus.setEnabled(false);
                        }
                    }
                }
                break;
            case "BaggagePlus":
                // The baggage count grows by one, and the cap for the current passenger count then
                // decides whether baggage plus, and possibly passenger plus, lock.
                if (maxBaggageHashMap != null) {
                    btnBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnBaggageMinus.setEnabled(true);
                    textBaggageNum.setText("" + (Integer.parseInt(textBaggageNum.getText().toString()) + 1));
                    passengerNum = Integer.parseInt(textPassengerNum.getText().toString());
                    maxBaggage = maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    if (passengerNum == maxPassenger) {
                        btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnPassengerPlus.setEnabled(false);
                    }
                    if (baggageNum >= maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnBaggagePlus.setEnabled(false);
                        int passenger = 0;
                        if (bookingType.equals("Delivery")) {
                            passenger = maxBaggageHashMap.get(0).equals(maxBaggage) ? maxBaggage : 0;
                        } else {
                            for (int i = 1; i <= maxBaggageHashMap.size(); i++) {
                                if (maxBaggageHashMap.get(i).equals(maxBaggage)) {
                                    passenger = i;
                                }
                            }
                        }
                        if (passenger == Integer.valueOf(textPassengerNum.getText().toString())) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                            btnPassengerPlus.setEnabled(false);
                        }
                    }
                }
                break;
            case "SmallBaggagePlus":
                // The size counters are not tied to the limit map. baggageNum keeps the value
                // before the increment, which the check at the end of this method reads.
                baggageNum = Integer.valueOf(textSmallBaggageNumber.getText().toString());
                textSmallBaggageNumber.setText(String.valueOf(baggageNum + 1));
                int selectBaggageNum = Integer.valueOf(textSmallBaggageNumber.getText().toString());
                if (selectBaggageNum > 0) {
                    btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnSmallBaggageMinus.setEnabled(true);
                }
                break;
            case "MediumBaggagePlus":
                baggageNum = Integer.valueOf(textMediumBaggageNumber.getText().toString());
                textMediumBaggageNumber.setText(String.valueOf(baggageNum + 1));
                int mediumBaggageNum = Integer.valueOf(textMediumBaggageNumber.getText().toString());
                if (mediumBaggageNum > 0) {
                    btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnMediumBaggageMinus.setEnabled(true);
                }
                break;
            case "LargeBaggagePlus":
                baggageNum = Integer.valueOf(textLargeBaggageNumber.getText().toString());
                textLargeBaggageNumber.setText(String.valueOf(baggageNum + 1));
                int largeBaggageNum = Integer.valueOf(textLargeBaggageNumber.getText().toString());
                if (largeBaggageNum > 0) {
                    btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnLargeBaggageMinus.setEnabled(true);
                }
                break;
        }

        // For size counters baggageNum is the count before this tap, so a tap at 3 shows 4 and
        // disables that plus button. Each size therefore stops at 4.
        if (!"PassengerPlus".equals(btnName) && !"BaggagePlus".equals(btnName)) {
            if (baggageNum >= 3) {
                btnView.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                btnView.setEnabled(false);
            }
        }
    }

    /**
     * Mirror of setPlusBtnLocked: it lowers a counter, recomputes the caps for the new count and
     * re-enables plus buttons that are back under their caps.
     */
    private void setPlusBtnUnLocked(String btnName, HashMap<Integer, Integer> maxBaggageHashMap) {
        switch (btnName) {
            case "PassengerMinus":
                if (maxBaggageHashMap != null) {
                    btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnPassengerPlus.setEnabled(true);
                    // The passenger count never drops below 1 here. limitPassengerMin then
                    // disables the minus button at 1.
                    if (Integer.parseInt(textPassengerNum.getText().toString()) > 1) {
                        textPassengerNum.setText("" + (Integer.parseInt(textPassengerNum.getText().toString()) - 1));
                    }
                    limitPassengerMin();
                    passengerNum = Integer.valueOf(textPassengerNum.getText().toString());
                    maxBaggage = bookingType.equals("AirportPickUp") && point.get(0) != null
                            && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null ?
                            (point.get(0).getDph().getFleetId().equals("B320") ? 0 : maxBaggageHashMap.get(passengerNum)) :
                            maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    // Baggage plus, and passenger plus while under maxPassenger, are re-enabled
                    // only when the current bags fit under the new cap.
                    if (baggageNum < maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                        btnBaggagePlus.setEnabled(true);

                        if (passengerNum < maxPassenger) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                            btnPassengerPlus.setEnabled(true);
                        }
                    }
                }
                break;
            case "BaggageMinus":
                if (maxBaggageHashMap != null) {
                    btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnBaggagePlus.setEnabled(true);
                    // The baggage count is lowered without a floor check. limitPassengerMin
                    // disables this button once the floor is reached, so a further tap cannot
                    // arrive.
                    textBaggageNum.setText("" + (Integer.parseInt(textBaggageNum.getText().toString()) - 1));
                    limitPassengerMin();
                    passengerNum = Integer.valueOf(textPassengerNum.getText().toString());
                    maxBaggage = maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    if (baggageNum < maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                        btnBaggagePlus.setEnabled(true);

                        if (passengerNum < maxPassenger) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                            btnPassengerPlus.setEnabled(true);
                        }
                    }
                }
                break;
            case "SmallBaggageMinus":
                // A size count only drops while above 0. With the cap fixed at 4 the plus button
                // is re-enabled, and the minus button is disabled once the count reaches 0.
                baggageNum = Integer.parseInt(textSmallBaggageNumber.getText().toString());
                if (baggageNum > 0) {
                    btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnSmallBaggagePlus.setEnabled(true);
                    textSmallBaggageNumber.setText("" + (Integer.parseInt(textSmallBaggageNumber.getText().toString()) - 1));
                }
                maxBaggage = 4;
                if (baggageNum < maxBaggage) {
                    btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnSmallBaggagePlus.setEnabled(true);
                }
                if (Integer.parseInt(textSmallBaggageNumber.getText().toString()) == 0) {
                    btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnSmallBaggageMinus.setEnabled(false);
                }
                break;
            case "MediumBaggageMinus":
                baggageNum = Integer.parseInt(textMediumBaggageNumber.getText().toString());
                if (baggageNum > 0) {
                    btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnMediumBaggagePlus.setEnabled(true);
                    textMediumBaggageNumber.setText("" + (Integer.parseInt(textMediumBaggageNumber.getText().toString()) - 1));
                }
                maxBaggage = 4;
                if (baggageNum < maxBaggage) {
                    btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnMediumBaggagePlus.setEnabled(true);
                }
                if (Integer.parseInt(textMediumBaggageNumber.getText().toString()) == 0) {
                    btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnMediumBaggageMinus.setEnabled(false);
                }
                break;
            case "LargeBaggageMinus":
                baggageNum = Integer.parseInt(textLargeBaggageNumber.getText().toString());
                if (baggageNum > 0) {
                    btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnLargeBaggagePlus.setEnabled(true);
                    textLargeBaggageNumber.setText("" + (Integer.parseInt(textLargeBaggageNumber.getText().toString()) - 1));
                }
                maxBaggage = 4;
                // This branch re-reads the count after the decrement, so its comparison with the
                // cap uses the new value.
                baggageNum = Integer.parseInt(textLargeBaggageNumber.getText().toString());
                if (baggageNum < maxBaggage) {
                    btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnLargeBaggagePlus.setEnabled(true);
                }
                if (Integer.parseInt(textLargeBaggageNumber.getText().toString()) == 0) {
                    btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnLargeBaggageMinus.setEnabled(false);
                }
                break;
        }
    }

    /**
     * 限制人數下限
     */
    private void limitPassengerMin() {
        // Only disables. A minus button at its floor is re-enabled by the plus handlers. The
        // baggage floor is 1 package for Delivery and 0 otherwise.
        if (Integer.valueOf(textPassengerNum.getText().toString()) <= 1) {
            btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnPassengerMinus.setEnabled(false);
        }
        // 運送件數下限
        int baggageNum = bookingType.equals("Delivery") ? 1 : 0;
        if (Integer.valueOf(textBaggageNum.getText().toString()) == baggageNum) {
            btnBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnBaggageMinus.setEnabled(false);
        }
    }

    private void setOtherFees() {
        // Rebuilds the fee checkboxes from bookingSetting. Fee 208 is the welcome sign: it shows
        // the welcome section with its price and breaks the loop, so fees listed after it get no
        // checkbox.
        checkBoxLayout.removeAllViews();
        if (bookingSetting.getOtherFees() != null) {
            otherFeeLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bookingSetting.getOtherFees().size(); i++) {
                if (bookingSetting.getOtherFees().get(i).getId() == 208) {
                    layoutWelcomeSign.setVisibility(View.VISIBLE);
                    textWelcomeSignTitle.setText(app.getString(R.string.booking_title_pickup_welcome_sign)
                            .replace("@price", String.valueOf(bookingSetting.getOtherFees().get(i).getPrice())));
                    break;
                } else {
                    layoutWelcomeSign.setVisibility(View.GONE);
                }

                otherFeesHashMap.put(bookingSetting.getOtherFees().get(i).getId(),
                        bookingSetting.getOtherFees().get(i));

                TableRow tableRow = new TableRow(activity);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 15;
                tableRow.setLayoutParams(layoutParams);

                CheckBox check = new CheckBox(activity);
                check.setId(bookingSetting.getOtherFees().get(i).getId());
                check.setText(bookingSetting.getOtherFees().get(i).getName());
                check.setTextSize(14f);
                check.setTypeface(null, Typeface.BOLD);
                check.setButtonDrawable(R.drawable.booking_checkbox);
                // A remind of the same type that lists this fee id starts the box checked.
                // setChecked runs before the listener is attached, so that change is not added to
                // otherFees.
                if ((bookingRemind != null && bookingRemind.getType().equals(bookingType))
                        && bookingRemind.getOtherFeeList() != null && bookingRemind.getOtherFeeList().contains(check.getId())) {
                    check.setChecked(true);
                }

                check.setPadding(20, 5, 0, 15);
                tableRow.addView(check);
                checkBoxLayout.addView(tableRow);

                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // otherFees holds checked fees in check order, and unchecking removes the
                        // same object found through the fee id.
                        if (isChecked) {
                            otherFees.add(otherFeesHashMap.get(check.getId()));
                        } else {
                            otherFees.remove(otherFeesHashMap.get(check.getId()));
                        }
                    }
                });
            }
        } else {
            otherFeeLayout.setVisibility(View.GONE);
        }
    }

    private void getEstimate(final BookingEstimate bookingEstimate) {
        // Any earlier book info is cleared before the new estimate is used.
        if (DispatchActivity.dispatchInfo != null) {
            DispatchActivity.dispatchInfo.setJsonBookInfo(null);
        }

        // On "Ok" while the fragment is attached, a non-empty alert text when not in call-car mode
        // asks the user to confirm. One choice opens the state list and the other continues, after
        // a phone check where needed.
        if (bookingEstimate.getStatus().equals("Ok") && isAdded()) {
            if (bookingEstimate.getBookingEstimateAlertString() != null && !bookingEstimate.getBookingEstimateAlertString().isEmpty()
                    && !TaxiApp.isCallCar()) {
                JDialog.showDialog(activity, app.getString(R.string.note), bookingEstimate.getBookingEstimateAlertString(),
                        app.getString(R.string.booking_check_state), app.getString(R.string.booking_note_old_order_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toBookingStateList();
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TaxiApp.isCallCar()) {
                                    // 顯示預訂確認畫面
                                    getBookingInfo(bookingEstimate);
                                } else {
                                    // 多訂仍須輸入手機驗證
                                    JDialog.showEditPhoneDialog(activity, app.getString(R.string.note),
                                            app.getString(R.string.booking_repeat_order_msg),
                                            -1,
                                            app.getString(R.string.slide_cancel_call), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, app.getString(R.string.booking_repeat_order_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The field with id 1001 holds the typed phone. It
                                                    // must equal the app phone to continue, and a
                                                    // mismatch shows a failure message.
                                                    EditText editText = ((Dialog) dialog).findViewById(1001);
                                                    if (editText.getText().toString().equals(app.getPhone())) {
                                                        // 顯示預訂確認畫面
                                                        getBookingInfo(bookingEstimate);
                                                    } else {
                                                        JDialog.showDialog(activity, null, app.getString(R.string.call_more_car_verify_fail_msg),
                                                                -1, new Object[]{
                                                                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                });
                                                    }
                                                }
                                            });
                                }
                            }
                        }, -1);
            } else {
                getBookingInfo(bookingEstimate);
            }
        } else {
            // "Err" cases in order: needed hours above 0 offers to switch hours, a pending booking
            // serial above 0 shows the remind dialog, and a shift to an immediate dispatch goes
            // through the fixed-route check or straight to the estimate page. Anything else shows
            // the message.
            if (bookingEstimate.getStatus().equals("Err") && bookingEstimate.getEstHours() > 0)
                showInvalidDialog(bookingEstimate.getMsg(), bookingEstimate.getEstHours());
            else if (bookingEstimate.getStatus().equals("Err") && bookingEstimate.getNotYetStartedSn() > 0) {
                showBookingRemindDialog(bookingEstimate);
            } else if (bookingEstimate.getStatus().equals("Err") && bookingEstimate.isShiftToImmediatelyDispatch()) {
                if (bookingEstimate.isFixRoute()) {
                    fixRouteToCallTaxi(bookingEstimate.getBook());
                } else {
                    setGetBookingEstimate(bookingEstimate.getBook() != null ? bookingEstimate.getBook().toString() : "", true);
                }
            } else {
                showInvalidDialog(bookingEstimate.getMsg(), 0);
            }
        }
    }

    private void showBookingRemindDialog(BookingEstimate bookingEstimate) {
        // Adds a calendar event for the pending booking, then offers to open the history screen on
        // its third tab.
        insertCalendarEvent(String.valueOf(bookingEstimate.getNotYetStartedSn()));
        JDialog.showDialog(activity, app.getString(R.string.note), bookingEstimate.getMsg(), -1
                , new Object[]{
                        app.getString(R.string.menu_history_booking_remind_alert_edit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent menuHistory = new Intent(activity, MenuHistory.class);
                                Bundle historyBundle = new Bundle();
                                historyBundle.putInt("tabIndex", 2);
                                menuHistory.putExtras(historyBundle);
                                startActivity(menuHistory);

                                dialog.dismiss();
                            }
                        }
                });
    }

    private void toBookingStateList() {
        // Starts BookingStateList with empty arguments under the "bookingState" tag. Its callback
        // is given an empty body.
        BookingStateList bookingStateList = new BookingStateList();
        Bundle stateBundle = new Bundle();
        bookingStateList.setArguments(stateBundle);

        startFragment(bookingStateList, "bookingState");
        bookingStateList.setCallBackData(new BookingStateList.CallBackData() {
            @Override
            public void callBackData() {
            }
        });
    }

    private void getBookingInfo(BookingEstimate bookingEstimate) {
        // Hands the estimate, the contact and the message template to BookingEstimateFragment.
        // isB330 is true only for an AirportPickUp origin whose fleet id is "B330".
        BookingEstimateFragment bookingEstimateFragment = new BookingEstimateFragment();
        Bundle estimateBundle = new Bundle();
        estimateBundle.putSerializable("bookingEstimate", bookingEstimate);
        estimateBundle.putSerializable("contact", contact);
        estimateBundle.putSerializable("msgTemplate", bookingSetting.getMsgTemplate());
        estimateBundle.putBoolean("isB330", bookingType.equals("AirportPickUp")
                && bookingType.equals("AirportPickUp")
                && point.get(0) != null
                && point.get(0).getDph() != null
                && point.get(0).getDph().getFleetId() != null
                && point.get(0).getDph().getFleetId().equals("B330"));
        bookingEstimateFragment.setArguments(estimateBundle);
        startFragment(bookingEstimateFragment, "bookingEstimateFragment");
    }

    private void showInvalidDialog(String msg, double hoursNeed) {
        // A non-zero hoursNeed is rounded up, so 2.3 offers a change to 3 hours. The change button
        // selects the hoursList entry with that many hours and leaves the dialog open when none
        // matches.
        if (hoursNeed != 0) {
            String needHours = String.valueOf((int) Math.ceil(hoursNeed));
            JDialog.showDialog(activity, app.getString(R.string.note), msg
                    , app.getString(R.string.cancel)
                    , app.getString(R.string.booking_note_change_hours).replace("@hours", needHours)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                    , true
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < hoursList.size(); i++) {
                                if (needHours.equals(String.valueOf(hoursList.get(i).getHours()))) {
                                    editHours.setText(hoursList.get(i).getDisplay());
                                    hours = hoursList.get(i).getHours();
                                    editHours.setId(i);
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                    , -1);
        } else {
            JDialog.showDialog(activity, app.getString(R.string.note), msg
                    , -1
                    , new Object[]{
                            app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With zero hours needed there is only OK. When the origin
                                    // came from the airport pickup page, OK also hands the form to
                                    // the airport pickup tab.
                                    if (point != null && point.get(0) != null && point.get(0).getPageId() != null
                                            && point.get(0).getPageId().equals("bookingairportpickup")) {
                                        ((BookingMainActivity) activity).selectAirportPickup(calendar, point, selectedPaymethod
                                                , textPassengerNum.getText().toString(), textBaggageNum.getText().toString());
                                    }
                                    dialog.dismiss();
                                }
                            }
                    });
        }
    }

    private void hideKeyboard() {
        // When nothing has focus, a new unattached View supplies the window token, which is then
        // null.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v == null) {
            v = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void doAddressToGPS(final Address adr, final int index) {
        // The address is geocoded on its own single-thread executor. A result copies country,
        // district, street, postal code and location onto the same Address and stores it at index,
        // while a null result leaves the slot unchanged.
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        Geocoding geocoding = new Geocoding(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address address) {
                JDialog.cancelLoading();
                if (address != null) {
                    adr.setCountry(address.getCountry());
                    adr.setDistrict(address.getDistrict());
                    adr.setStreet(address.getStreet());
                    adr.setPostalCode(address.getPostalCode());
                    adr.setLocation(address.getLocation());
                    point.set(index, adr);
                }
            }
        }, app.getMapApiSetting().getType());
        geocoding.executeOnExecutor(Executors.newSingleThreadExecutor(), adr.getAddress());
    }

    /**
     * The parameter hides the field. Layout and indexes come from the list passed in, while
     * updateAddress and doAddressToGPS write into the field point.
     */
    public void setPoint(ArrayList<Address> point) {
        if (pointLayout != null) {
            pointLayout.removeAllViews();
        }
        // point.size() - 2 is the number of midway stops. For example, 4 points give 2 midways,
        // and with a limit of 3 the plus icon is set on the origin field.
        if (point.size() - 2 < bookingSetting.getMidWaysCount()) {
            editOrigin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_red, 0);
        } else {
            editOrigin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The two ends fill the fixed fields, and a null end clears its text. Each non-null midway
        // gets an inflated row with its own click and info handlers, and Delivery rows also show
        // receiver info.
        for (int i = 0; i < point.size(); i++) {
            if (i == 0 || i == point.size() - 1) {
                if (point.get(i) != null) {
                    updateAddress(point.get(i), i);
                } else {
                    if (i == 0) {
                        editOrigin.setText("");
                    } else if (i == (point.size() - 1)) {
                        editDestination.setText("");
                    }
                }
            } else {
                if (point.get(i) != null) {
                    updateAddress(point.get(i), i);
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_booking_point, null);
                    LinearLayout linearLayout = view.findViewById(R.id.midway_receiver_info_layout);
                    final MtaxiButton mtaxiButton = view.findViewById(R.id.btn_midway_add_info);
                    TextView textMidway = view.findViewById(R.id.text_midway);
                    final TextView textPoint = view.findViewById(R.id.edit_midway);
                    final TextView textMidwayInfo = view.findViewById(R.id.text_midway_info);

                    if (bookingType.equals("Delivery")) {
                        textMidway.setText(app.getString(R.string.booking_delivery_title_midway));
                        destReceiverInfoLayout.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        setReceiverInfo(i, textMidwayInfo);
                    }

                    textPoint.setText(point.get(i).getDisplay());
                    pointLayout.addView(view);
                    // Final copies of i let the listeners keep the index the row was built for.
                    final int pointIndex = i;
                    textPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAddress(pointIndex, null);
                        }
                    });
                    final int midWayInfoIndex = i;
                    mtaxiButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReceiverInfoAlert(midWayInfoIndex, textMidwayInfo, getReceiverInfoSave(midWayInfoIndex));
                        }
                    });
                }
            }
        }
        // The airport flight, B320 and Delivery settings are reapplied after each redraw because
        // they depend on the new origin. setAirportPickupB320Setting also refreshes the date
        // label.
        setAirportPickupFlight();
        setAirportPickupB320Setting();
        setDelivery();
    }

    private void updateName() {
        // Also copies the member phone into the phone field that the complete check tests.
        String phone = app.getMemberProfile().getPhone();
        String familyName = app.getMemberProfile().getFamilyName();
        String name = app.getMemberProfile().getName();
        String titleString = app.getMemberProfile().getTitleString();

        this.phone = phone;
        String member = familyName + name + titleString + " " + phone;
        btnName.setText(member);
    }

    private void updateContact() {
        // A chosen contact shows its name and phone. Otherwise a member with a family name or name
        // sees the "same as member" text, and a member with neither leaves the line untouched.
        if (contact != null) {
            textContact.setText(String.format("%s %s", contact.getName(), contact.getPhone()));
            textContact.setTextColor(app.getResources().getColor(R.color.text_normal));
        } else {
            if (app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0) {
                textContact.setText(app.getString(R.string.booking_title_contact_same_member));
                textContact.setTextColor(app.getResources().getColor(R.color.text_comment));
            }
        }
    }

    private void setDelivery() {
        // Delivery restores the saved origin receiver text, or builds it from the member's name
        // and phone, for example only the phone and no separator when the name is empty. Because
        // setPoint ends here, each route change resets the counts to 1 package and 0 passengers.
        if (bookingType.equals("Delivery")) {
            destReceiverInfoLayout.setVisibility(View.VISIBLE);
            originReceiverInfoLayout.setVisibility(View.VISIBLE);
            if (sharedPreferences.contains("bookingOriginInfo")) {
                textOriginInfo.setText(sharedPreferences.getString("bookingOriginInfo", ""));
                receiverInfoMap.put(0, sharedPreferences.getString("bookingOriginInfo", ""));
                receiverInfoMapSave.put(0, sharedPreferences.getString("bookingOriginInfo", ""));
            } else {
                StringBuilder originSb = new StringBuilder(app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0 ?
                        app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + "\b" + app.getMemberProfile().getTitleString() : ""
                );
                originSb.append(originSb.length() > 0 ? "︱" : "").append(phone);
                textOriginInfo.setText(originSb.toString());

                receiverInfoMap.put(0, originSb.toString());
                receiverInfoMapSave.put(0, originSb.toString());

            }
            btnDriverMsg.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
            passengerLayout.setVisibility(View.GONE);
            textTitlePassenger.setText(app.getString(R.string.booking_title_package_number));
            textBaggageDesc.setText(app.getString(R.string.booking_title_baggage_delivery));
            textBaggageDesc.setTextSize(13F);
            textBaggageNum.setText("1");
            textPassengerNum.setText("0");
        }
    }

    private void setDeliveryInstant() {
        // Closes the sheet, then ticks the instant option when inTime holds the instant marker and
        // the select-date option otherwise.
        bottomSheetDialog.dismiss();
        if (inTime.equals("即時")) {
            btnDeliveryInstant.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
            btnDeliverySelectDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
        } else {
            btnDeliveryInstant.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
            btnDeliverySelectDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
        }
    }

    private void setDeliveryInstantBottomSheet() {
        // Inflates the sheet once and keeps references to its two buttons, which
        // setDeliveryInstant updates.
        bottomSheetDialog = new BottomSheetDialog(activity);
        View sliderView = LayoutInflater.from(activity).inflate(R.layout.slide_select_time, null);
        btnDeliveryInstant = sliderView.findViewById(R.id.btn_delivery_instant);
        btnDeliverySelectDate = sliderView.findViewById(R.id.btn_delivery_select_date);

        bottomSheetDialog.setContentView(sliderView);
        bottomSheetDialog.dismiss();

        //即時
        btnDeliveryInstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instant sets the marker and shows the select-time label in the highlight color.
                inTime = "即時";
                SpannableStringBuilder spn = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));
                spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textDate.setText(spn);
                setDeliveryInstant();
            }
        });
        //指定時間
        btnDeliverySelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the marker and opens the date then time dialogs. The sheet closes at
                // once.
                inTime = "";
                setSelectDialog("Date");
                setDeliveryInstant();
            }
        });
    }

    private void showReceiverInfoAlert(
            final int index
            , final TextView infoTextView
            , String getReceiverInfoSave
    ) {
        // Opens the receiver dialog for one stop, titled origin, destination or midway by its
        // index. The stop's address shows dimmed, and the saved raw text prefills the fields.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.picker_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.item_delivery_receiver_info, null);
        alertBuilder.setView(view);

        textReceiverTitle = view.findViewById(R.id.text_receiver_title);
        editReceiverAddress = view.findViewById(R.id.edit_receiver_address);
        editReceiverFloor = view.findViewById(R.id.edit_receiver_floor);
        editReceiverPhone = view.findViewById(R.id.edit_receiver_phone);
        editReceiverName = view.findViewById(R.id.edit_receiver_name);
        btnReceiverComplete = view.findViewById(R.id.btn_receiver_complete);

        if (index == 0) {
            textReceiverTitle.setText(app.getString(R.string.booking_delivery_origin_receiver_title));
        } else if (index == point.size() - 1) {
            textReceiverTitle.setText(app.getString(R.string.booking_delivery_dest_receiver_title));
        } else {
            textReceiverTitle.setText(app.getString(R.string.booking_delivery_midway_receiver_title));
        }
        if (point.get(index) != null) {
            editReceiverAddress.setText(point.get(index).getDisplay());
            editReceiverAddress.setAlpha(0.5f);
        }

        if (getReceiverInfoSave != null && getReceiverInfoSave.length() > 0) {
            // With the separator present the parts are name, phone and floor. Text without it is
            // taken as a phone alone. The raw "N︱︱F" splits into ["N", "", "F"], giving name N, an
            // empty phone and floor F.
            String[] receiverInfo = getReceiverInfoSave.split("︱");
            if (receiverInfo.length > 0) {
                if (getReceiverInfoSave.contains("︱")) {
                    editReceiverName.setText(receiverInfo[0]);
                } else {
                    editReceiverPhone.setText(receiverInfo[0]);
                }
            }
            if (receiverInfo.length > 1) {
                editReceiverPhone.setText(receiverInfo[1]);
            }
            if (receiverInfo.length > 2) {
                editReceiverFloor.setText(receiverInfo[2]);
            }
        }

        btnReceiverComplete.setOnClickListener(v -> {
            // The raw text always keeps two separators, while the displayed text skips empty
            // parts. Name "N", no phone and floor "F" give raw "N︱︱F" and display "N︱F".
            String receiverInfoText = editReceiverName.getText() + "︱" + editReceiverPhone.getText() + "︱" + editReceiverFloor.getText();
            StringBuilder sb = new StringBuilder(editReceiverName.getText());
            if (editReceiverPhone.getText().length() > 0) {
                sb.append(sb.length() > 0 ? "︱" : "").append(editReceiverPhone.getText());
            }
            if (editReceiverFloor.getText().length() > 0) {
                sb.append(sb.length() > 0 ? "︱" : "").append(editReceiverFloor.getText());
            }
            // The origin's display text is also saved as bookingOriginInfo, which setDelivery
            // restores on later visits. The destination and midway labels are updated in place.
            if (index == 0) {
                sharedPreferences.edit().putString("bookingOriginInfo", sb.toString()).apply();
                textOriginInfo.setText(sb.toString());
            } else if (index == point.size() - 1) {
                textDestInfo.setText(sb.toString());
            } else {
                if (infoTextView != null) {
                    infoTextView.setText(sb.toString());
                }
            }
            receiverInfoMap.put(index, sb.toString());
            receiverInfoMapSave.put(index, receiverInfoText);
            alertDialog.dismiss();
        });
        alertDialog = alertBuilder.create();

        alertDialog.show();
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setReceiverInfo(final int index, final TextView infoTextView) {
        // Scans the whole map. Only the entry whose key equals index writes the label, and only
        // when that entry is non-empty.
        if (receiverInfoMap != null && receiverInfoMap.size() > 0) {
            for (Integer key : receiverInfoMap.keySet()) {
                String name = receiverInfoMap.get(key);
                infoMsg = name;
                if (key == index) {
                    if (name.length() > 0) {
                        infoTextView.setText(infoMsg);
                    }
                }
            }
        }
    }

    private String getReceiverInfoSave(final int index) {
        // Returns the raw text saved for index, or "" when there is none or it is empty.
        String name = "";
        if (receiverInfoMapSave != null && receiverInfoMapSave.size() > 0) {
            for (Integer key : receiverInfoMapSave.keySet()) {
                String receiverInfoSave = receiverInfoMapSave.get(key);
                if (key == index) {
                    if (receiverInfoSave.length() > 0) {
                        name = receiverInfoSave;
                    }
                }
            }
        }
        return name;
    }

    private void showTimeNotAllowAlert(String msg) {
        // Pushed only when not already visible. It receives the points, the refusal message and a
        // summary from checkDrvMsg, and its callback resets the time through setAddBookingTime.
        if (!bookingNotAllowFragment.isVisible()) {
            Bundle bookingNotAlloogBundle = new Bundle();
            bookingNotAlloogBundle.putSerializable("point", point);
            bookingNotAlloogBundle.putString("msg", msg);
            bookingNotAlloogBundle.putString("drvMsg", checkDrvMsg());
            bookingNotAllowFragment.setArguments(bookingNotAlloogBundle);
            startFragment(bookingNotAllowFragment, "bookingNotAllowFragment");
            bookingNotAllowFragment.setCallBackData(new BookingNotAllowFragment.CallBackData() {
                @Override
                public void callBackData() {
                    setAddBookingTime();
                }
            });
        }
    }

    private String checkDrvMsg() {
        // Joins the car type name, the passenger count and the baggage count, each followed by its
        // label and a comma, then the hours text when hours is non-zero.
        StringBuilder drvMsg = new StringBuilder();
        if (carTypeAdapter.getSelected() != -1) {
            drvMsg.append(carTypeAdapter.getSelectedItem().getName()).append("，");
        }
        if (textPassengerNum.getText().length() > 0) {
            drvMsg.append(textPassengerNum.getText().toString()).append(app.getString(R.string.booking_title_passenger)).append("，");
        }
        if (textBaggageNum.getText().length() > 0) {
            drvMsg.append(textBaggageNum.getText().toString()).append(app.getString(R.string.booking_title_baggage)).append("，");
        }
        if (editHours.getText().length() > 0 && hours != 0) {
            drvMsg.append(editHours.getText().toString());
        }
        return drvMsg.toString();
    }

    public static BookingFragment newInstance(ArrayList<Address> address, BookingSetting bookingSetting, boolean isToList, String msgCallcar, boolean isBookOnly, int addBookingTime, BookingRemind bookingRemind, String airportTerminal, PayMethod selectedPaymethod, String promoCode) {
        // Packs every setup value into the arguments that init reads, and the keys must match the
        // ones read there.
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", address);
        bundle.putSerializable("bookingSetting", bookingSetting);
        bundle.putBoolean("isToList", isToList);
        bundle.putString("msg_callcar", msgCallcar);
        bundle.putBoolean("isBookOnly", isBookOnly);
        bundle.putInt("addBookingTime", addBookingTime);
        bundle.putSerializable("bookingRemind", bookingRemind);
        bundle.putString("airportTerminal", airportTerminal);
        bundle.putSerializable("selectedPaymethod", selectedPaymethod);
        bundle.putString("promoCode", promoCode);
        BookingFragment fragment = new BookingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBookingEstimate(int typeOfEstimate) {
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        // The member's name is used only when the family name or name is non-empty, and otherwise
        // it is "".
        StringBuilder callName = new StringBuilder(app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0 ? app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + '\b' + app.getMemberProfile().getTitleString() : "");
        StringBuilder msgText = new StringBuilder();
        // msgCallcar goes first and the canned messages after it, joined by a comma: note "A" with
        // canned text "B" gives "A，B".
        if (dispMsg != null && dispMsg.size() > 0) {
            msgText.append(UiHelper.Map2Str(dispMsg));
        }
        if (msgCallcar != null && msgCallcar.length() > 0) {
            if (msgText.length() > 0) {
                msgText.insert(0, "，");
            }
            msgText.insert(0, msgCallcar);
        }

        // An instant booking is pushed one minute ahead. Then any time already in the past is
        // reset to now, so the request never carries a past time.
        if (inTime.equals("即時"))
            calendar.add(Calendar.MINUTE, 1);
        /*判斷選擇的預約時間*/
        if (calendar.getTime().getTime() < System.currentTimeMillis()){
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }

        /*B320機場單*/
        if (bookingType.equals("AirportPickUp") && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null && point.get(0).getDph().getFleetId().equals("B320")){
            /*避免重複關閉*/
            JDialog.cancelLoading();
            /*避免重複顯示*/
            if (bookingB320Alert != null && bookingB320Alert.isShowing()){
                // B320 pickups skip the estimate. The loading is closed, and a confirmation still
                // on screen makes this tap return. Otherwise a confirmation dialog leads to the
                // direct booking.
                return;
            }
            /*提示*/
            bookingB320Alert = JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport), -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                /*訂單預估*/
                JDialog.showLoading(activity, app.getString(R.string.waiting));
                /*信用卡付款*/
                if (selectedPaymethod.getPayUi() == 1){
                    // Credit card pay first runs BookingAirportCreditPay on the current card. Its
                    // JSON reply is passed into DoAirportPickupB320, and an "Ok" status offers a
                    // jump to the state list.
                    BookingAirportCreditPay bookingAirportCreditPay = new BookingAirportCreditPay(app, new OnTaskCompleted<JSONObject>() {
                        @Override
                        public void onTaskCompleted(JSONObject response) {
                            DoAirportPickupB320 doAirportPickupB320 = new DoAirportPickupB320(app, new OnTaskCompleted<DoAirportPickupB320.Response>() {
                                @Override
                                public void onTaskCompleted(DoAirportPickupB320.Response response) {
                                    JDialog.cancelLoading();
                                    if (response != null && response.getStatus().equals("Ok")){
                                        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_success), -1, app.getString(R.string.call_case_to_record), (DialogInterface.OnClickListener) (dialog, which) -> {
                                            BookingStateList fragment = new BookingStateList();
                                            startFragment(fragment, "bookingState");
                                            dialog.dismiss();
                                        });
                                    }
                                }
                            });
                            doAirportPickupB320.executeOnExecutor(Executors.newSingleThreadExecutor(), doAirportPickupB320.new Request(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime()), airportNumber, point, contact != null ? contact.getName() : app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + '\b' + app.getMemberProfile().getTitleString(), Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textLargeBaggageNumber.getText().toString()), Integer.valueOf(textMediumBaggageNumber.getText().toString()), Integer.valueOf(textSmallBaggageNumber.getText().toString()),"", response, selectedPaymethod));
                        }
                    });
                    bookingAirportCreditPay.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingAirportCreditPay.new Request(DispatchActivity.dispatchInfo.getCreditCard()));
                } else {
                    // Other pay methods book directly with a null pay reply. On success the state
                    // list can be opened in the same way.
                    DoAirportPickupB320 doAirportPickupB320 = new DoAirportPickupB320(app, new OnTaskCompleted<DoAirportPickupB320.Response>() {
                        @Override
                        public void onTaskCompleted(DoAirportPickupB320.Response response) {
                            JDialog.cancelLoading();
                            if (response != null && response.getStatus().equals("Ok")){
                                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_success), -1, app.getString(R.string.call_case_to_record), (DialogInterface.OnClickListener) (dialog, which) -> {
                                    BookingStateList fragment = new BookingStateList();
                                    startFragment(fragment, "bookingState");
                                    dialog.dismiss();
                                });
                            }
                        }
                    });
                    doAirportPickupB320.executeOnExecutor(Executors.newSingleThreadExecutor(), doAirportPickupB320.new Request(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime()), airportNumber, point, contact != null ? contact.getName() : callName.toString(), Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textLargeBaggageNumber.getText().toString()), Integer.valueOf(textMediumBaggageNumber.getText().toString()), Integer.valueOf(textSmallBaggageNumber.getText().toString()),"", null, selectedPaymethod));
                }
                dialog.dismiss();
            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog1, which1) -> dialog1.dismiss());
        }else {
            // The normal path sends the type, the time, the route, the hours of the entry at
            // editHours' id, the contact or member details, the messages, the counts, the fees,
            // the origin's condition, the pay method and the flight and sign texts. The flight
            // number is sent only while the flight field is shown.
            GetBookingEstimate getBookingEstimate = new GetBookingEstimate(app, getBookingEstimateHandler);
            getBookingEstimate.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingEstimate.new Request(bookingSetting.getTypes(),
                    new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(calendar.getTime()),
                    point, hoursList != null && hoursList.get(editHours.getId()) != null ? hoursList.get(editHours.getId()).getHours() : 0, contact != null ? contact.getName() : callName.toString(), app.getPhone(), contact != null ? contact.getPhone() : app.getPhone(), !"".equals(msgText.toString()) ? msgText.toString() : "", Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textBaggageNum.getText().toString()), carTypeId, otherFeeToJson(), app.getString(R.string.appTypeNew), inTime, receiverInfoMapSave, typeOfEstimate, point.get(0).getDph() != null && point.get(0).getDph().getCond() != null && point.get(0).getDph().getCond().length() > 0 ? point.get(0).getDph().getCond() : "", airportTerminal, selectedPaymethod, bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0, bookingSetting.isPartner(), promoCode, editFlight.isShown() ? editFlight.getText().toString() : "", editWelcomeSignTitle.getText().toString(), editWelcomeSignMsg.getText().toString()));

        }
    }

    private void setAddBookingTime() {
        /*是否有加上幾分鐘*/
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.MINUTE, addBookingTime);/*分鐘*/
        year = newCalendar.get(Calendar.YEAR);
        month = newCalendar.get(Calendar.MONTH);
        day = newCalendar.get(Calendar.DAY_OF_MONTH);
        hour = newCalendar.get(Calendar.HOUR_OF_DAY);
        min = newCalendar.get(Calendar.MINUTE);
        textDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(newCalendar.getTime()));
    }

    /**機場單選單時間建議提示*/
    private void showAirportPickupMsg(){
        // Shows the airport pickup time hint with a single dismiss button.
        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_pickup_msg), -1, app.getString(R.string.understand), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }

    /**機場單起/終點是否不能編輯提示*/
    private void showAirportPickupDisableAlert() {
        // Explains that the airport address cannot be edited here. Its button opens the airport
        // map editor with the current points.
        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_address_disable), -1, app.getString(R.string.next), (DialogInterface.OnClickListener) (dialog, which) -> {
            Intent intent = new Intent(activity, BookingAirportMapEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("point", point);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_BOOKING_AIRPORT_MAP_EDIT);
        });
    }

    /*使流動布局*/
    private void setFlexboxAdapter(RecyclerView rv, ListAdapter adapter) {
        // Lays out the chips in wrapping rows. An empty GradientDrawable sized 10dp supplies the
        // gap in both directions, which is 30px at density 3.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        rv.setLayoutManager(flexboxLayoutManager);
        FlexboxItemDecoration flexboxItemDecoration = new FlexboxItemDecoration(requireContext());
        flexboxItemDecoration.setOrientation(FlexboxItemDecoration.BOTH);
        /*間距*/
        GradientDrawable gradientDrawable = new GradientDrawable();
        /*水平和垂直距離*/
        int dpPadding = (int) (10 * requireContext().getResources().getDisplayMetrics().density);
        gradientDrawable.setSize(dpPadding, dpPadding);
        flexboxItemDecoration.setDrawable(gradientDrawable);
        rv.addItemDecoration(flexboxItemDecoration);
        rv.setAdapter(adapter);
    }

    /**彈跳視窗*/
    private void showDateTimePicker() {
        // A past calendar is reset to now first, so the picker never opens on an earlier time.
        if (calendar.getTime().getTime() < System.currentTimeMillis()){
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_booking_date_time, null, false);
        dialogBuilder.setView(view);
        dialogDateTimePicker = dialogBuilder.create();
        MtaxiButton btnInstant = view.findViewById(R.id.btn_delivery_instant);
        MtaxiButton cancel = view.findViewById(R.id.btn_cancel);
        MtaxiButton confirm = view.findViewById(R.id.btn_confirm);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        MtaxiButton btnTime = view.findViewById(R.id.btn_time);
        /*機場單選航班號碼時不出現時間選項*/
        int timeVisibility = View.VISIBLE;
        // The clock button is hidden for non-B320 airport pickups using the flight-number type,
        // because the flight's arrival time sets the clock.
        if (bookingType.equals("AirportPickUp")) {
            if (bookingType.equals("AirportPickUp") && point != null && point.get(0) != null && !point.get(0).isB320() && dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER) {
                timeVisibility = View.GONE;
            }
        }
        btnTime.setVisibility(timeVisibility);

        // With the instant marker set, the pickers open on the current moment.
        if (inTime.equals("即時")) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // The chosen time starts at the current hour and minute, so confirming without opening the
        // time picker keeps them.
        timeHour = hour;
        timeMinute = min;
        Calendar minCalendar = Calendar.getInstance();
        // minCalendar is read once when the dialog opens, so days before that moment cannot be
        // picked.
        datePicker.setMinDate(minCalendar.getTimeInMillis());
        // The picker opens on the stored date, and the button shows it in HH:mm form, for example
        // "09:05".
        datePicker.updateDate(year, month, day);
        btnTime.setText(String.format("%02d:%02d", hour, min));
        // The time picker starts on the last chosen time. When the picked day equals the day the
        // dialog opened, times before that moment are blocked.
        btnTime.setOnClickListener(view1 -> {
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view11, hourOfDay, minute, second) -> {
                btnTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                timeHour = hourOfDay;
                timeMinute = minute;
            }, timeHour, timeMinute, false);
            if (datePicker.getYear() == minCalendar.get(Calendar.YEAR)
                    && datePicker.getMonth() == minCalendar.get(Calendar.MONTH)
                    && datePicker.getDayOfMonth() == minCalendar.get(Calendar.DAY_OF_MONTH)) {
                timePickerDialog.setMinTime(minCalendar.get(Calendar.HOUR_OF_DAY), minCalendar.get(Calendar.MINUTE), 0);
            }
            timePickerDialog.setAccentColor(activity.getResources().getColor("173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red));
            timePickerDialog.show(requireFragmentManager(), "time_picker");
        });
        // Instant sets calendar to now, and setDate then treats it as instant because it is less
        // than 5 minutes ahead. The flight choice is cleared, and airport forms switch to date
        // type 1.
        btnInstant.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            setDate();
            dialogDateTimePicker.dismiss();
            /*初始化搭機選擇*/
            editFlight.setText("");
            selectedFlightNumberInfo = null;

            /*機場單自動購出現其他時間點的灰框*/
            if (bookingType.equals("AirportPickUp")) {
                dateTypeAdapter.select(1);
            }
        });
        cancel.setOnClickListener(v -> dialogDateTimePicker.dismiss());
        // Confirm copies the picked date and time into calendar. setDate decides whether it counts
        // as instant or scheduled, and any earlier flight choice is dropped.
        confirm.setOnClickListener(v -> {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timeHour, timeMinute);
            setDate();
            dialogDateTimePicker.dismiss();
            /*初始化搭機選擇*/
            editFlight.setText("");
            selectedFlightNumberInfo = null;
        });
        dialogDateTimePicker.show();
    }

    /**選好行程後點費率前處理*/
    public void fixRouteToCallTaxi(JSONObject jsonObject) {
        // Acts only when the reply carries a positive "cash" fare, and otherwise nothing happens.
        // A balance below the fare shows a top-up dialog: a balance of 100 against a fare of 150
        // shows both numbers.
        if (point != null && jsonObject != null && jsonObject.optInt("cash") > 0){
            /*選擇美德目餘額顯示*/
            int nfare = jsonObject.optInt("cash");
            if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 5 && mPointBalance.getBalance() < nfare){
                showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(mPointBalance.getBalance())).replace("@fare", String.valueOf(nfare)));
            }else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && discountBalanceP2.getBalance() < nfare) {
                if (selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && app.getSelectedTicketId().length() > 0){
                    showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(nfare)));
                }else {
                    showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(nfare)));
                }
            } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().getMode().equals("2") && prePayBalanceP2.getBalance() < nfare) {
                showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(nfare)));
            }else {
                // Every balance covers the fare, so the estimate page opens with the fixed route
                // as prepaid.
                setGetBookingEstimate(jsonObject.toString(), true);
            }
        }
    }

    private void insertCalendarEvent(String _id){
        // The event is inserted only when activity.checkReadCalendarPermission returns true, and
        // any exception during the insert is swallowed.
        try{
            if(activity.checkReadCalendarPermission()){
                ContentResolver contentResolver = activity.getContentResolver();
                Uri uri = CalendarContract.Events.CONTENT_URI;
                contentResolver.insert(uri, getCalendarEventValue(_id));
            }
        }catch (Exception e){

        }
    }

    private ContentValues getCalendarEventValue(String _id){
        // The event runs from calendar to 60 minutes later. The description shows a call time 15
        // minutes earlier, so a 10:00 booking lists 09:45 and spans 10:00 to 11:00.
        Calendar timeEventStart = Calendar.getInstance();
        Calendar timeEventEnd = Calendar.getInstance();
        timeEventStart.setTime(calendar.getTime());
        timeEventStart.add(Calendar.MINUTE, -15);

        timeEventEnd.setTime(calendar.getTime());
        timeEventEnd.add(Calendar.MINUTE, +60);

        StringBuilder descWayPoint = new StringBuilder();
        // Only routes with midways add lines, one per stop between the origin and the destination.
        if(point!=null && point.size() > 2){
            for(int i = 0 ; i < point.size() ; i++ ){
                if(i!=0 && i!= point.size()-1)
                    descWayPoint.append(app.getString(R.string.booking_title_midway)).append("：").append(point.get(i).getDisplay());
            }
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        StringBuilder sb = new StringBuilder()
                .append(app.getString(R.string.menu_history_tab_booking_remind)).append('\n')
                .append(app.getString(R.string.menu_history_tab_booking_remind_call_car)).append("：").append(dateFormat.format(timeEventStart.getTime())).append('\n')
                .append(app.getString(R.string.booking_title_origin)).append("：").append(point.get(0).getDisplay()).append('\n')
                .append(descWayPoint).append(descWayPoint.length()>0? '\n':"")
                .append(app.getString(R.string.booking_title_destination)).append("：").append(point.get(point.size() - 1).getDisplay());
        String description = sb.toString();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, timeEventEnd.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, description);
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendar());
        // The id is the serial repeated twice as text, so "57" becomes "5757".
        values.put(CalendarContract.Events._ID,_id+_id);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return values;
    }

    /**
     * Returns the _ID of the first calendar that is both visible and primary, or 0 when none is
     * found. The long id is narrowed to int.
     */
    public int getCalendar(){
        long id = 0;
        Cursor cursor = null;
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentResolver contentResolver = activity.getContentResolver();
        String selection = CalendarContract.Calendars.VISIBLE + " = 1 AND "
                + CalendarContract.Calendars.IS_PRIMARY + " = 1";
        cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return (int) id;
    }

    private void setPaymethod(){
        // Resets the soon-expired acknowledgement, picks the method through setDefaultPayMethod
        // and hides the discount, signing and balance panels before the case for the method shows
        // its own. selectedPaymethod is assigned only after the switch, so setSigning and
        // setDefaultReimburseCreditCard called inside it read the value it held on entry.
        checkCardSoonExpired = false;
        PayMethod tmpPayMethodByUIAndShow = setDefaultPayMethod();
        layoutDiscount.setVisibility(View.GONE);
        viewSigning.setVisibility(View.GONE);
        textCouponBalance.setVisibility(View.GONE);
        switch (tmpPayMethodByUIAndShow.getPayUi()) {
            case 0:
            case 2: {
                // Codes 0 and 2 set the tab both locally and on dispatchInfo. The other cases set
                // only the local selectedPayTabPosition.
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON;
                DispatchActivity.dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                break;
            }
            // credit card
            case 1: {
                // Loads the selected credit card into dispatchInfo. A ThirdPay card counts as
                // usable only when its card number is flagged true in the "ThirdPaySetting"
                // preferences.
                boolean foundUsable = false;
                PayCardBean card;
                {
                    PayDB db = new PayDB(activity);
                    db.open();
                    ArrayList<String> types = new ArrayList<>();
                    types.add("creditcard");
                    card = UiHelper.getSelectedCreditCard(activity,types);
                    db.close();
                    DispatchActivity.dispatchInfo.setCreditCard(card);
                }
                if(card != null && "ThirdPay".equals(card.getCardType())) {
                    PayCardBean thirdPayBean = card;
                    SharedPreferences preferences = activity.getSharedPreferences("ThirdPaySetting",
                            Context.MODE_PRIVATE);
                    foundUsable = preferences.getBoolean(thirdPayBean.getCardNum(), false);
                    if(thirdPayBean.isEnabled() && foundUsable) {
                        // The key joins the business fleet id, the condition code and the pay UI
                        // with underscores, such as "F_C_1", and the card id is stored under it.
                        businessSetting.edit().putString(String.format(Locale.TAIWAN,
                                "%s_%s_%d",
                                DispatchActivity.dispatchInfo.getSelectedBusiness().getBfleetId(),
                                DispatchActivity.dispatchInfo.getSelectedCondition().getCode(),
                                DispatchActivity.dispatchInfo.getSelectedPayMethod().getPayUi()
                        ), thirdPayBean.getId()).apply();
                    } else {
                        // third-party card not usable: fall back to the first pay method
                        DispatchActivity.dispatchInfo.setPayMethodIndex(0);
                        // An unusable third-party card switches dispatchInfo to pay method index
                        // 0, clears the card and shows that method.
                        DispatchActivity.dispatchInfo.setCreditCard(null);
                        tmpPayMethodByUIAndShow = DispatchActivity.dispatchInfo.getSelectedPayMethod();
                    }
                }
                break;
            }
            case 3: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY;
                break;
            }
            // signing
            case 4: {
                // Signing pay drops any coupon and then refreshes the signing line.
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY;
                DispatchActivity.dispatchInfo.setCoupon(null);
                setSigning();
                break;
            }
            // m-point
            case 5: {
                // The balance note shows the last known m-points at once, while a fresh balance is
                // requested and its handler updates the note.
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON;
                getMPointBalance();
                textCouponBalance.setVisibility(View.VISIBLE);
                textCouponBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance",String.valueOf(mPointBalance.getBalance())));
                break;
            }
            // discount
            case 7: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_DISCOUNT;
                layoutDiscount.setVisibility(View.VISIBLE);
                // A selected ticket shows the ticket title and looks the ticket up. Without one
                // the general discount title, pending line and balance request are used.
                if(app.getSelectedTicketId().length()>0) {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                    layoutDiscountPending.setVisibility(View.INVISIBLE);
                    getDiscountTicketByID();
                } else {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                    layoutDiscountPending.setVisibility(View.VISIBLE);
                    getDiscountBalance();
                }
                break;
            }
            // reimbursement signing
            case 8: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_REIMBURSE;
                // An existing reimbursement signing is shown at once, and otherwise the mode "4"
                // list is requested and its handler shows the result.
                if (DispatchActivity.dispatchInfo.getReimburseSigning()!=null){
                    setSigning();
                }else {
                    getSigningListV3("4");
                }
                setDefaultReimburseCreditCard();
                break;
            }
        }
        // The reimbursement card is shown for UI 8 and the credit card for other methods.
        UiHelper.setPaymethodView(app, btnPayMethod,tmpPayMethodByUIAndShow,tmpPayMethodByUIAndShow.getPayUi() == 8?DispatchActivity.dispatchInfo.getReimburseCardBean():DispatchActivity.dispatchInfo.getCreditCard(),true,null);
        selectedPaymethod = tmpPayMethodByUIAndShow;
    }

    private PayMethod setDefaultPayMethod(){

        // Creates dispatchInfo when it is missing, since the callers read it right after.
        if(DispatchActivity.dispatchInfo==null)
            DispatchActivity.dispatchInfo = new DispatchInfo();

        // Returns bookingSetting's own entry whose pay UI matches the current one, so the list's
        // index is used. The pay method list must be non-null and non-empty, and with no match a
        // copy of the first entry is returned.
        if(selectedPaymethod != null){
            for(int i=0; i<bookingSetting.getPayMethod().size(); i++){
                if(bookingSetting.getPayMethod().get(i).getPayUi() == selectedPaymethod.getPayUi()){
                    // A ThirdPay card on credit card pay is replaced by the first card of the
                    // standard credit types from PayDB, or cleared when there is none. Its id is
                    // saved as "id".
                    if(selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard()!=null && DispatchActivity.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")){
                        PayDB db = new PayDB(activity);
                        db.open();
                        ArrayList<PayCardBean> creditCardList = db.getCreditCardListByTypes(PayMethod.tmpCreditCard().getCreditLock(), 0);
                        db.close();
                        if(creditCardList.size()==0){
                            bankSetting.edit().putString("id","").apply();
                            DispatchActivity.dispatchInfo.setCreditCard(null);
                        }else{
                            bankSetting.edit().putString("id",creditCardList.get(0).getId()).apply();
                            DispatchActivity.dispatchInfo.setCreditCard(creditCardList.get(0));
                        }
                    }
                    return bookingSetting.getPayMethod().get(i);
                }
            }
            return new PayMethod(bookingSetting.getPayMethod().get(0));
        }else {
            return new PayMethod(bookingSetting.getPayMethod().get(0));
        }
    }

    private void setSigning() {
        // Shows the signing line for the current pay method. Reimbursement pay shows the company
        // name or a "none" text, and signing pay picks a default signing when needed and then
        // describes it.
        viewSigning.setVisibility(View.VISIBLE);
        textSigning.setVisibility(View.VISIBLE);
        btnSigning.setClickable(true);
        if(selectedPaymethod.getPayUi() == 8){
            final PaySigningBean tmpSigning = DispatchActivity.dispatchInfo.getReimburseSigning();
            viewSigning.setVisibility(View.GONE);
            textSigning.setVisibility(View.GONE);
            textCouponBalance.setVisibility(View.VISIBLE);
            // A reimbursement signing in mode "4" with a signing number shows its company name.
            // Otherwise the application link is fetched and the "none" text shown.
            if (tmpSigning!=null && tmpSigning.getMode().equals("4") && tmpSigning.getSigningNo().length()>0){
                textCouponBalance.setText(tmpSigning.getCompanyName());
            }else {
                getPaymentRedirection();
                textCouponBalance.setText(app.getString(R.string.reimburse_signing_bill_none));
            }
        }else {
            final PaySigningBean tmpSigning = DispatchActivity.dispatchInfo.getSigning();
            boolean isSigningMode5Or4 = tmpSigning!=null&&(tmpSigning.getMode().equals("5")||tmpSigning.getMode().equals("4"));
            // A new default is chosen when a one-shot company id is waiting, when no signing is
            // set or when the current one is in mode "5" or "4". Otherwise the current signing is
            // described.
            if(bankSetting .contains("call_car_signing_company_id")||tmpSigning == null||isSigningMode5Or4){
                // With no list loaded yet, the default text shows and the list is requested, and
                // its handler calls this method again.
                if (signingList!=null){
                    if (signingList.size() > 0){
                        String defCompanyId = "";
                        // The one-shot call_car_signing_company_id is removed after reading, so
                        // the recursive call below does not choose again. Otherwise
                        // signing_company_id is the default.
                        if(bankSetting .contains("call_car_signing_company_id")){
                            defCompanyId = bankSetting.getString("call_car_signing_company_id","");
                            bankSetting.edit().remove("call_car_signing_company_id").apply();
                        }else {
                            defCompanyId = bankSetting .getString("signing_company_id", "");

                        }
                        if(isSigningMode5Or4)
                            DispatchActivity.dispatchInfo.setSigning(null);
                        for (PaySigningBean item : signingList) {
                            // Signings whose quota map exists but has no entry for -1 are skipped.
                            if (item.getQuota() != null && (item.getQuota() == null || item.getQuota().get(-1) == null))
                                continue;
                            // Eligible signings are within ride time, do not return rider info and
                            // are not in mode "5" or "4". The default company's signing wins and
                            // ends the loop, and otherwise the first eligible one is kept.
                            if (item.isRideTime() && !item.isReturnRiderInfo() && !(item.getMode().equals("5")||item.getMode().equals("4"))) {
                                if (defCompanyId.equals(item.getCompanyId())) {
                                    DispatchActivity.dispatchInfo.setSigning(item);
                                    DispatchActivity.dispatchInfo.setNego(null);
                                    break;
                                } else {
                                    if(DispatchActivity.dispatchInfo.getSigning()==null)
                                    {
                                        DispatchActivity.dispatchInfo.setSigning(item);
                                        DispatchActivity.dispatchInfo.setNego(null);
                                    }
                                }
                            }
                        }
                        // A chosen signing is described by calling this method again. It is
                        // non-null and not mode "5" or "4", so the second call takes the describe
                        // branch.
                        if(DispatchActivity.dispatchInfo.getSigning()!=null) {
                            setSigning();
                        }else {
                            textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                        }
                    }else {
                        textSigning.setText(app.getString(R.string.call_car_esigning_none));
                        btnSigning.setClickable(false);
                    }
                }else {
                    textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    if(selectedPaymethod.getPayUi() == 4||selectedPaymethod.getPayUi() == 8){
                        getSigningListV3("");
                    }
                }
            }else  {
                // Mode "2" signings are prepaid, so their balance is loaded for the complete
                // check.
                if(DispatchActivity.dispatchInfo.getSigning().getMode().equals("2")){
                    getPrePayBalance();
                }
                final PpeNegoMsgBean nego = DispatchActivity.dispatchInfo.getNego();
                if(tmpSigning.isRideTime()) {
                    final StringBuilder builder = new StringBuilder( tmpSigning.isNewVersion()?tmpSigning.getAppEntry(): app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    // The text shows the entry name, the last 3 characters of the signing number
                    // and either the negotiated address and price or the metered label. A number
                    // ending "12345" shows "-345".
                    builder.append("-").append(tmpSigning.getSigningNo().substring(tmpSigning.getSigningNo().length() -3))
                            .append("(").append(nego!=null?String.format("%s$%s",nego.getOf_addr(),nego.getPrice()):app.getString(R.string.call_car_esigning_bill_text_nego_meter))
                            .append(")");

                    textSigning.setText(builder.toString());
                } else {
                    final StringBuilder builder = new StringBuilder( tmpSigning.isNewVersion()?tmpSigning.getAppEntry(): app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    builder.append("-").append(tmpSigning.getDepartment()).append(": ").append(tmpSigning.getRideTimeMsg());

                    textSigning.setText(builder.toString());
                }
            }
        }
        // A new-version signing without a chosen task gets its first task, so the signing-limit
        // check always has a task id.
        if(DispatchActivity.dispatchInfo.getSigning()!=null){
            if (DispatchActivity.dispatchInfo.getSigning().isNewVersion()&&DispatchActivity.dispatchInfo.getSigning().getSigningTask()==null&&DispatchActivity.dispatchInfo.getSigning().getTask()!=null&&DispatchActivity.dispatchInfo.getSigning().getTask().size()>0){
                DispatchActivity.dispatchInfo.getSigning().setSigningTask(DispatchActivity.dispatchInfo.getSigning().getTask(0));
            }
        }

    }

    private void getDiscountBalance() {

        // Requests the general discount balance for the app phone. getDiscountBalanceHandler
        // writes the labels.
        GetDiscountBalance discountBalance = new GetDiscountBalance(app, getDiscountBalanceHandler);
        discountBalance.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                app.getPhone()
        );
    }

    private void getDiscountTicketByID(){
        // Looks up the selected ticket id. A null reply makes the handler fall back to the general
        // balance and clear the id.
        GetDiscountTicketByID discountBalance = new GetDiscountTicketByID(app, getDiscountTicketByIDHandler);
        discountBalance.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                discountBalance.new Request(app.getSelectedTicketId())
        );
    }

    private void getSigningListV3(String _mode){

        // Mode "4" asks for reimbursement signings and "" for all signings. getSigningListHandler
        // decides what to keep by pay UI.
        SigningListGetV3 signingList = new SigningListGetV3(app, getSigningListHandler);
        signingList.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                signingList.new Request(_mode,"")
        );
    }

    // picks the reimbursement credit card: the saved one, else one with filter mode 8, else the first
    private void setDefaultReimburseCreditCard() {
        // If a reimbursement card is already set and the saved id matches none of the cards, the
        // set card is kept. Without any credit card the card is cleared and the saved id emptied.
        if (bankSetting==null)
            bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        if (DispatchActivity.dispatchInfo!= null&&DispatchActivity.dispatchInfo.getBusiness()!= null&& selectedPaymethod.getPayUi()==8){
            final PayDB db = new PayDB(activity);
            db.open();
            ArrayList<String> types = new ArrayList<>();
            types.add("creditcard");
            final ArrayList<PayCardBean> payCardBeans = db.getCreditCardListByTypes(types);
            db.close();
            if (payCardBeans.size() > 0){
                for (PayCardBean item: payCardBeans){
                    if (bankSetting.contains("selected_reimburse_card_Id")&&bankSetting.getString("selected_reimburse_card_Id", "").length()>0){
                        if (item.getId().equals(bankSetting.getString("selected_reimburse_card_Id", ""))){
                            DispatchActivity.dispatchInfo.setReimburseCardBean(item);
                            return;
                        }
                    }
                }
                if (DispatchActivity.dispatchInfo.getReimburseCardBean() == null){
                    for (PayCardBean item: payCardBeans){
                        if ((item.getFilterMode() == 8 && DispatchActivity.dispatchInfo.getReimburseCardBean() == null)){
                            DispatchActivity.dispatchInfo.setReimburseCardBean(item);
                            bankSetting.edit().putString("selected_reimburse_card_Id", item.getId()).apply();
                            return;
                        }
                    }
                }
                if (DispatchActivity.dispatchInfo.getReimburseCardBean() == null){
                    DispatchActivity.dispatchInfo.setReimburseCardBean(payCardBeans.get(0));
                    bankSetting.edit().putString("selected_reimburse_card_Id", payCardBeans.get(0).getId()).apply();
                }
            }else {
                DispatchActivity.dispatchInfo.setReimburseCardBean(null);
                bankSetting.edit().putString("selected_reimburse_card_Id", "").apply();
            }
            UiHelper.setPaymethodView(app, btnPayMethod, selectedPaymethod, DispatchActivity.dispatchInfo.getReimburseCardBean(), true, null);
        }
    }

    private ArrayList<PaySigningBean> filterSigning(ArrayList<PaySigningBean> signingList) {
        // Keeps every signing whose mode is not "4", in order, and returns an empty list for null
        // or empty input.
        ArrayList<PaySigningBean> resutl = new ArrayList<>();
        if(signingList != null && signingList.size()>0 ){
            for (PaySigningBean item : signingList) {
                if (!item.getMode().equals("4"))
                resutl.add(item);
            }
        }
        return resutl;
    }

    private void getPrePayBalance(){
        // Shows loading, which getPrePayBalanceP2Handler closes. A signing must be set, because
        // its company id is sent.
        JDialog.showLoading(activity);
        GetPrePayBalanceP2 getPrePayBalanceP2 = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        getPrePayBalanceP2.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                getPrePayBalanceP2.new Request(DispatchActivity.dispatchInfo.getSigning().getCompanyId())
        );
    }

    private void getPaymentRedirection(){
        // Requests the application link for the current pay UI. The handler closes the loading and
        // stores the link only for reimbursement pay.
        JDialog.showLoading(activity);
        GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
        getPaymentRedirection.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                getPaymentRedirection.new Request(selectedPaymethod.getPayUi())
        );
    }

    private void getMPointBalance(){
        // Needs no parameters. The handler keeps the balance and updates the note while pay UI 5
        // is selected.
        GetMPointBalance getMPointBalance = new GetMPointBalance(app, getMPointBalanceHandler);
        getMPointBalance.executeOnExecutor(
                Executors.newSingleThreadExecutor()
        );
    }

    //mPoint 餘額不足 提供切換付款方式或加值
    private void showMPonitNullBalanceDialog(final String errorMsg) {
        // Offers two ways out. Changing the pay method reopens the selector with code 1. Topping
        // up opens ActivityPointAdd in mode "2" for signing, "0" for m-points or "5" for
        // discounts, and other pay UIs do nothing on that button.
        JDialog.showDialog(this.activity, this.app.getString(R.string.note),
                errorMsg, -1,
                new Object[]{this.app.getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        Intent intent = new Intent(BookingFragment.this.activity, PaySelectActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("paymethod", BookingFragment.this.bookingSetting.getPayMethod());
                        b.putInt("selected_paymethod", BookingFragment.this.selectedPaymethod.getIndex());
                        b.putInt("selectedPayTabPosition", DispatchActivity.dispatchInfo.getSelectedPayTabPosition());
                        if (BookingFragment.this.selectedPaymethod.getPayUi() == 1) {
                            b.putString("selected_card_id",
                                    DispatchActivity.dispatchInfo.getCreditCard() == null
                                            ? ""
                                            : DispatchActivity.dispatchInfo.getCreditCard().getId());
                        }
                        if (BookingFragment.this.selectedPaymethod.getPayUi() == 7) {
                            b.putString("selectedTicketId", BookingFragment.this.app.getSelectedTicketId());
                        }
                        b.putSerializable("originAddr", DispatchActivity.dispatchInfo.getOrigin());
                        intent.putExtras(b);
                        BookingFragment.this.startActivityForResult(intent, 1);
                    }
                }
                , app.getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        switch (BookingFragment.this.selectedPaymethod.getPayUi()) {
                            case 4:
                                Intent intent = new Intent(BookingFragment.this.activity, ActivityPointAdd.class);
                                Bundle b = new Bundle();
                                b.putString("mode", "2");
                                b.putSerializable("signingList", signingList);
                                b.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                                intent.putExtras(b);
                                BookingFragment.this.startActivityForResult(intent, REQUEST_PREPAY);
                                break;
                            case 5:
                                intent = new Intent(BookingFragment.this.activity, ActivityPointAdd.class);
                                b = new Bundle();
                                b.putString("mode", "0");
                                intent.putExtras(b);
                                BookingFragment.this.startActivityForResult(intent, 9);
                                break;
                            case 7:
                                intent = new Intent(BookingFragment.this.activity, ActivityPointAdd.class);
                                b = new Bundle();
                                b.putString("mode", "5");
                                intent.putExtras(b);
                                BookingFragment.this.startActivityForResult(intent, 12);
                                break;
                        }
                    }
                }});
    }

    private void showDiscountTicketAlert(String msg) {
        // Offers only a change of pay method, listing the selected condition's methods. It returns
        // without opening anything when dispatchInfo has no business.
        JDialog.showDialog(this.activity, this.app.getString(R.string.note),
                msg, -1,
                new Object[]{this.app.getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {

                        if (DispatchActivity.dispatchInfo.getBusiness() == null) {
                            return;
                        }

                        Intent intent = new Intent(BookingFragment.this.activity, PaySelectActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("paymethod", DispatchActivity.dispatchInfo.getSelectedCondition().getPayMethod());
                        b.putInt("selected_paymethod", BookingFragment.this.selectedPaymethod.getIndex());
                        b.putInt("selectedPayTabPosition", DispatchActivity.dispatchInfo.getSelectedPayTabPosition());
                        if (BookingFragment.this.selectedPaymethod.getPayUi() == 1) {
                            b.putString("selected_card_id",
                                    DispatchActivity.dispatchInfo.getCreditCard() == null
                                            ? ""
                                            : DispatchActivity.dispatchInfo.getCreditCard().getId());
                        }
                        if (BookingFragment.this.selectedPaymethod.getPayUi() == 7) {
                            b.putString("selectedTicketId", BookingFragment.this.app.getSelectedTicketId());
                        }
                        b.putSerializable("originAddr", DispatchActivity.dispatchInfo.getOrigin());
                        intent.putExtras(b);
                        BookingFragment.this.startActivityForResult(intent, 1);
                    }
                }});
    }

    private void showReimburseErrorDialog() {
        // The detail button opens the member's reimbursement application link when one is stored.
        // Both buttons close the dialog.
        JDialog.showDialog(this.activity, this.app.getString(R.string.note),
                this.app.getString(R.string.reimburse_signing_bill_none_info), -1,
                new Object[]{this.app.getString(R.string.reimburse_signing_bill_none_info_detail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        if (BookingFragment.this.app.getMemberProfile().getReimburseUrl() != null &&
                                BookingFragment.this.app.getMemberProfile().getReimburseUrl().length() > 0) {
                            MWebView.open(BookingFragment.this.activity,
                                    BookingFragment.this.app.getString(R.string.reimburse_signing_bill_apply),
                                    BookingFragment.this.app.getMemberProfile().getReimburseUrl());
                        }
                        dialog.dismiss();
                    }
                }
                , app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        dialog.dismiss();
                    }
                }});
    }

    private void showErrorDialog(String msg) {
        // A single "understand" button that only closes the dialog.
        JDialog.showDialog(this.activity, this.app.getString(R.string.note),
                msg, -1,
                new Object[]{this.app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        dialog.dismiss();
                    }
                }});
    }

    //判斷會員是否有信箱驗證
    private void checkForeignPhoneEmailConfirm() {

        // A phone not starting with "0" and an unconfirmed mail address end this screen on OK and
        // open the member page. Any loading shown earlier is closed first.
        if (!this.app.getPhone().startsWith("0") && !this.app.getMemberProfile().isMailConfirm()) {
            JDialog.cancelLoading();
            JDialog.showDialog(this.activity,
                    null,
                    this.app.getString(R.string.call_car_email_check_msg), -1,
                    new Object[]{this.app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int witch) {
                            BookingFragment.this.finish();
                            Intent intent = new Intent(BookingFragment.this.activity, MenuMember.class);
                            BookingFragment.this.startActivity(intent);
                        }
                    }});
        }
    }

    private void setAirportPickupB320Setting() {
        // B320 pickups set the terminal number from the origin's display text, cap passengers at
        // 4, force credit card pay and hide the fees and car types. Other forms restore those
        // sections. The baggage layouts and the date label are refreshed in both cases.
        if (bookingType.equals("AirportPickUp") && this.point.get(0) != null &&
                this.point.get(0).getDph() != null &&
                this.point.get(0).getDph().getFleetId() != null &&
                this.point.get(0).getDph().getFleetId().equals("B320")) {
            //B320班機 人數上限修改為4人
            if (this.point.get(0) != null && this.point.get(0).getDisplay().contains("第一航廈")) {
                airportNumber = 1;
            } else {
                airportNumber = 2;
            }
            maxPassenger = 4;
            setAirportPickupB320Pay();
            otherFeeLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
            btnComplete.setText(app.getString(R.string.booking_airport_reverse));
            textAirportNote.setVisibility(View.VISIBLE);
        } else {
            otherFeeLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.VISIBLE);
            btnComplete.setText(app.getString(R.string.booking_check_fare));
            textAirportNote.setVisibility(View.GONE);
        }

        setAirportPickupB320Baggage();
        setDate();
    }

    //機場預訂時顯示選擇航班/選擇有備注的時間選擇器
    private void setAirportPickupFlight() {
        // Airport pickups with no origin yet or a non-B320 origin show the date type chips, and
        // the flight field only while the flight-number type is selected. Other forms hide both.
        if ((bookingType.equals("AirportPickUp") && this.point.get(0) == null) ||
                (bookingType.equals("AirportPickUp") && this.point.get(0) != null && !this.point.get(0).isB320())) {
            layoutDateType.setVisibility(View.VISIBLE);
            layoutFlight.setVisibility(dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER ? View.VISIBLE : View.GONE);
        } else {
            layoutDateType.setVisibility(View.GONE);
            layoutFlight.setVisibility(View.GONE);
        }
    }

    //機場預訂 B320訂單設定 付款方式限定信用卡
    private void setAirportPickupB320Pay() {

        // The loop does not stop, so the last pay UI 1 method becomes selectedPaymethod, while the
        // restricted list takes the first one once. The first stored credit card becomes the
        // booking card and its id is saved as "id".
        for (PayMethod payMethod : bookingSetting.getPayMethod()) {
            if (payMethod.getPayUi() == 1) {
                selectedPaymethod = payMethod;
                if (airportPickupPaymethodList.size() == 0) {
                    airportPickupPaymethodList.add(payMethod);
                    airportPickupPaymethodList.add(new PayMethod());
                }
            }
        }

        ArrayList<String> creditTypeList = new ArrayList<>();
        creditTypeList.add("creditcard");

        PayDB payDB = new PayDB(activity);
        payDB.open();
        ArrayList<PayCardBean> payCardBeanList = payDB.getCreditCardListByTypes(creditTypeList, 0);
        payDB.close();

        if (payCardBeanList.size() == 0) {
            this.bankSetting.edit().putString("id", "").apply();
            DispatchActivity.dispatchInfo.setCreditCard(null);
        } else {
            this.bankSetting.edit().putString("id", payCardBeanList.get(0).getId()).apply();
            DispatchActivity.dispatchInfo.setCreditCard(payCardBeanList.get(0));
        }
    }

    //機場訂單設定
    private void setAirportPickupB320Baggage() {
        // Exactly one baggage layout is visible: the per-size counters for B320 pickups and the
        // single counter for everything else.
        layoutBaggage.setVisibility(bookingType.equals("AirportPickUp") && this.point.get(0) != null &&
                this.point.get(0).getDph() != null &&
                this.point.get(0).getDph().getFleetId() != null &&
                this.point.get(0).getDph().getFleetId().equals("B320") ? View.GONE : View.VISIBLE);
        layoutBaggageB320.setVisibility(bookingType.equals("AirportPickUp") && this.point.get(0) != null &&
                this.point.get(0).getDph() != null &&
                this.point.get(0).getDph().getFleetId() != null &&
                this.point.get(0).getDph().getFleetId().equals("B320") ? View.VISIBLE : View.GONE);
    }

    //進行預估車資
    private void setGetBookingEstimate(String jsonBook, final boolean isAdmissibles) {

        // A non-airport, non-partner prepaid request using pay UI 0 or -1 switches to a credit
        // card method. When that method reports UI 1 and no card is set, a message shows and the
        // estimate page is not opened.
        if (!(bookingType.equals("AirportPickUp") || bookingSetting.isPartner()) && isAdmissibles) {
            if (selectedPaymethod.getPayUi() == 0 || selectedPaymethod.getPayUi() == -1) {
                selectedPaymethod = new PayMethod(1);
                //一般信用卡
                if (selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    JDialog.showMessage(activity,
                            app.getString(R.string.note),
                            app.getString(R.string.booking_estimate_none_credit_card_selected));
                    UiHelper.setPaymethodView(
                            this.app,
                            btnPayMethod,
                            selectedPaymethod,
                            selectedPaymethod.getPayUi() == 8 ?
                                    DispatchActivity.dispatchInfo.getReimburseCardBean() :
                                    DispatchActivity.dispatchInfo.getCreditCard(),
                            true,
                            null);
                    return;
                }
            }
        } else if (!isAdmissibles && selectedPaymethod.getPayUi() == -1) {
            // A non-prepaid request with pay UI -1 falls back to a new PayMethod(0) and refreshes
            // the pay view.
            if (selectedPaymethod.getPayUi() == -1) {
                selectedPaymethod = new PayMethod(0);
            }
            UiHelper.setPaymethodView(
                    this.app,
                    btnPayMethod,
                    selectedPaymethod,
                    selectedPaymethod.getPayUi() == 8 ?
                            DispatchActivity.dispatchInfo.getReimburseCardBean() :
                            DispatchActivity.dispatchInfo.getCreditCard(),
                    true,
                    null);
        }

        // The estimate page gets the type, the time, the route, the member name and phone, the pay
        // method, the counts, the fees and the prepaid flag, plus jsonBook when present.
        Intent intent = new Intent(this.activity, BookingEstimateActivity.class);
        Bundle b = new Bundle();
        b.putString("type", this.bookingSetting.getTypes());
        b.putString("date", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(this.calendar.getTime()));
        b.putString("inTime", this.inTime);
        b.putString("fightNumber", this.editFlight.getText().toString());
        b.putSerializable("msgTemplate", this.bookingSetting.getMsgTemplate());
        b.putSerializable("point", this.point);
        b.putString("name", (this.app.getMemberProfile().getFamilyName().length() > 0 || this.app.getMemberProfile().getName().length() > 0) ?
                this.app.getMemberProfile().getFamilyName() + this.app.getMemberProfile().getName() + "\b" + this.app.getMemberProfile().getTitleString()
                : "");

        b.putSerializable("pay", this.selectedPaymethod);
        b.putString("phone", this.phone);
        b.putString("carType", this.carTypeAdapter.getSelectedItem().getName());
        b.putInt("passengers", Integer.valueOf(this.textPassengerNum.getText().toString()));
        b.putInt("baggage", Integer.valueOf(this.textBaggageNum.getText().toString()));
        b.putBoolean("isPrepay", isAdmissibles);
        b.putString("memo", "");
        if (jsonBook != null) {
            b.putString("jsonBook", jsonBook);
        }
        if (this.otherFees != null) {
            b.putSerializable("otherFees", this.otherFees);
        }
        intent.putExtras(b);
        startActivity(intent);
    }

    // 設置日期Btn上的文字
    private void setDate() {

        // Nothing is drawn until calendar exists.
        if (this.calendar == null) {
            return;
        }

        // Positive when the booking lies ahead, in milliseconds. A time in the past gives a
        // negative value.
        long subNow = this.calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        // Less than 5 minutes ahead, past times included, counts as instant.
        if (subNow < 5 * 60000L) {
            this.inTime = "即時";
            // An instant airport pickup moves calendar to now plus 6 minutes, 12 being
            // Calendar.MINUTE: at 10:00 the label shows 10:06. The clock is omitted for non-B320
            // origins on the flight-number type.
            if (this.bookingType.equals("AirportPickUp")) {
                (this.calendar = Calendar.getInstance()).add(12, 6);
                SpannableStringBuilder builder = new SpannableStringBuilder(this.app.getString(R.string.booking_title)).append(" ");
                int start = builder.length();
                builder.append(String.format("%d/%02d/%02d", this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.DAY_OF_MONTH))).append(" ");

                //B320班機
                builder.append((this.bookingType.equals("AirportPickUp") && this.point != null && this.point.get(0) != null && !this.point.get(0).isB320() &&
                        dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER) ? "" :
                        String.format("%02d:%02d", this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE)));
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), "173".equals(this.app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.textDate.setText(builder);
            } else {
                // Other forms show only the select-time label when instant.
                SpannableStringBuilder builder = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), "173".equals(this.app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textDate.setText(builder);
            }
        } else { //預訂情況下
            // A scheduled time shows the title, the date and, except for the flight-number case,
            // the clock. Only the part after the title is colored.
            SpannableStringBuilder builder = (new SpannableStringBuilder(this.app.getString(R.string.booking_title))).append(" ");
            int start = builder.length();
            builder.append(String.format("%d/%02d/%02d", this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.DAY_OF_MONTH))).append(" ");
            //B320班機
            builder.append((this.bookingType.equals("AirportPickUp") && this.point != null && this.point.get(0) != null && !this.point.get(0).isB320() &&
                    dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER) ? ""
                    : String.format("%02d:%02d", this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE)));
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), "173".equals(this.app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clears the instant marker, since the time is at least 5 minutes ahead.
            this.inTime = "";
            this.textDate.setText(builder);
        }
    }

    private void addTip(){
        // Opens the tip alert with a title, a message and the options "100" and "200" through the
        // activity's startFragment.
        BookingSelectedAlertFragment fragment = new BookingSelectedAlertFragment();
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList("100", "200"));
        bundle.putSerializable("title", app.getString(R.string.booking_add_tip_title));
        bundle.putSerializable("msg", app.getString(R.string.booking_add_tip_msg));
        bundle.putSerializable("tipList", arrayList);
        fragment.setArguments(bundle);
        this.activity.startFragment(fragment, "bookingAddTipFragment", true);
        fragment.setCallBackData(new BookingSelectedAlertFragment.CallBackData() {
            @Override
            public void callBackData(int tip) {

            }
        });

    }

    public JSONArray otherFeeToJson() {

        // Collects the ids of checked fees in check order and appends 208 when the sign is ticked
        // with a title or any sign message exists. One checked fee with a sign title gives [that
        // id, 208].
        ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < this.otherFees.size(); ++i) {
            items.add(otherFees.get(i).getId());
        }


        //迎賓接機
        if ((isPickupWelcomeSign && editWelcomeSignTitle.getText().toString().length() > 0) ||
                editWelcomeSignMsg.getText().toString().length() > 0) {
            items.add(208);
        }

        JSONArray otherFee = new JSONArray();
        for (Integer id : items) {
            otherFee.put(id);
        }
        return otherFee;
    }
}
