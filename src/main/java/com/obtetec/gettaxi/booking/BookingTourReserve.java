/*
 * Runs the booking form for a reserved tour: pickup point, date and time or immediate dispatch,
 * passenger and baggage counts, extra fees, contact and payment method. onCreateView binds views,
 * registers listeners, then reads the fragment arguments and fills the form. Payment, signing,
 * contact and address choices go through other activities, and their results come back through
 * onActivityResult under fixed request codes. Selected card, signing, negotiation and reimburse
 * data live in the static DispatchActivity.dispatchInfo and are partly cached in the "BankSetting"
 * preferences. Remote balance and signing lookups run on their own executors, and their handlers
 * refresh labels only for the pay UI still selected. A host reads the getters and calls
 * checkBookingValid, which shows the first blocking problem as a dialog.
 */
package com.obtetec.gettaxi.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.BookingTouReserveInfoAdapter;
import com.obtetec.gettaxi.adapter.BookingTourReserveOnAddressAdapter;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Fragment that holds the tour reservation form; each async handler below writes back into the
 * same view fields and shared dispatch state that the click listeners read.
 */
public class BookingTourReserve extends BaseFragment {

    private View root;
    /**
     * Minute picked in the time dialog, paired with timeHour; it is copied into min only when
     * Confirm commits a scheduled time, so cancelling leaves the committed time unchanged.
     */
    private int timeMinute = 0;
    /**
     * Address list shared with PlaceActivity through request code 7; index 0 is the pickup point
     * that getAddress returns and doAddressToGPS fills in.
     */
    private ArrayList<Address> point = new ArrayList<>();

    private TaxiApp app;
    private MtaxiButton btnBack;
    private MtaxiButton btnComplete;
    private TextView textName;
    private View viewContact;
    private TextView textContact;
    private TextView textTitle;
    private ClickableRecyclerView recyclerInfo;
    private BookingTouReserveInfoAdapter bookingInfoAdapter;
    private BookingTourReserveOnAddressAdapter bookingTouReserveOnAddressAdapter;
    private View viewDate;
    private TextView textDate;
    private TextView textDateNow;
    /**
     * Empty for a scheduled booking and set to a fixed non-empty marker for an immediate one; the
     * date watcher hides textDateNow whenever it is non-empty.
     */
    private String inTime = "";
    private EditText editOriginTitle;
    private EditText editOrigin;
    private TextView textOtherFee;
    private LinearLayout otherFeeLayout;
    private FlexboxLayout layoutDescNote;
    private MtaxiButton btnPassengerMinus;
    private MtaxiButton btnPassengerPlus;
    private MtaxiButton btnPackageMinus;
    private MtaxiButton btnPackagePlus;
    private TextView textPassengerNum;
    private TextView textPackageNum;
    private LinearLayout layoutPaymethod;
    private MtaxiButton btnPayMethod;
    private LinearLayout layoutDiscount;
    private LinearLayout layoutDiscountPending;
    private TextView textDiscountTitle;
    private TextView textDiscountBalance;
    private TextView textDiscountPendingBalance;
    private LinearLayout viewSigning;
    private TextView textSigning;
    private LinearLayout btnSigning;
    private TextView textCouponBalance;
    private LinearLayout layoutPay;
    private AlertDialog dialogDateTimePicker;
    private PopupWindow dropOnAddress;
    private ClickableRecyclerView recyclerOnAddress;
    /**
     * Read from the fragment arguments in init; supplies the title, car types for the info
     * adapter, the pickup drop-down entries, extra fees and description notes.
     */
    private BookingTour.TourOrderInformation tourOrderInformation;
    /**
     * The "BankSetting" preferences, used here under the keys signing_company_id,
     * call_car_signing_company_id, id and selected_reimburse_card_Id.
     */
    public SharedPreferences bankSetting;
    public SharedPreferences businessSetting;
    /**
     * Set when the user picks "later" on the soon-expiring card warning, so the next validation
     * skips that warning; setPaymethod clears it whenever the payment method is shown again.
     */
    private boolean checkCardSoonExpired;
    /**
     * Verdict of the previous checkBookingValid run; the signing limit branch returns this stored
     * value while its async check computes the next one.
     */
    private boolean checkBookingValid;
    /**
     * Starts as the first configured pay method and is replaced by the PaySelectActivity result;
     * it stays null when no pay method exists, and setDetail then hides the pay section.
     */
    private PayMethod selectedPaymethod;
    private int selectedPayTabPosition;
    private BookingSetting bookingSetting;
    /**
     * Signing list filtered by filterSigning; null until the first fetch returns, and setSigning
     * uses that null to decide whether to fetch.
     */
    private ArrayList<PaySigningBean> signingList;
    private BookingContact contact;
    private BookingStateList.CallBackData callBackData;
    /**
     * Last committed booking date and time, with month zero-based as Calendar and DatePicker use
     * it; they seed the picker dialog when it is first built.
     */
    private int year, month, day, hour, min;
    /**
     * Fee id to fee object, so a checkbox listener can look up its fee by the id it captured.
     */
    private HashMap<Integer, BookingOtherFee> otherFeeHashMap = new HashMap<>();
    /**
     * Fees currently checked, in the order they were checked; getOtherFee returns this same list
     * object.
     */
    private ArrayList<BookingOtherFee> otherFees = new ArrayList<>();

    public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();
    public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    public MPointBalance mPointBalance = new MPointBalance();
    private String tourSn;
    private int timeHour;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The "paymethod" extra is an index into bookingSetting's pay method list, so
                    // a missing extra selects the first entry.
                    selectedPaymethod = bookingSetting.getPayMethod().get(data.getIntExtra("paymethod", 0));

                    if (selectedPaymethod.getPayUi() == 1) {
                        if (data.hasExtra("selectedCreditCard")) {
                            PayCardBean card = (PayCardBean) data.getSerializableExtra("selectedCreditCard");
                            // For pay UI 1 the returned card becomes the card shown on the pay
                            // button when setPaymethod runs below.
                            DispatchActivity.dispatchInfo.setCreditCard(card);//更新目前選擇的信用卡
                        }
                    }

                    //填入補登華符合暫存
                    if (selectedPaymethod.getPayUi() == 8) {
                        if (data.hasExtra("selectReimbursedCard")) {
                            PayCardBean card = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                            DispatchActivity.dispatchInfo.setReimburseCardBean(card);
                        }
                    }

                    if (selectedPaymethod.getPayUi() == 7) {
                        if (data.hasExtra("selectedTicketId")) {
                            String ticketId = data.getStringExtra("selectedTicketId");
                            app.setSelectedTicketId(ticketId);
                        }
                    }

                    // Runs after dispatchInfo holds the new card, ticket or reimburse card, so the
                    // refreshed pay button and balance lookups use them.
                    setPaymethod();
                }
                break;
            case 3:
                // The signing and nego extras are both required; card_bean is optional and is
                // applied only when the signing's mode is "3".
                if (resultCode == Activity.RESULT_OK && data.hasExtra("signing") && data.hasExtra("nego")) {
                    PaySigningBean signing = (PaySigningBean) data.getSerializableExtra("signing");
                    PpeNegoMsgBean nego = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                    PayCardBean cardBean = (PayCardBean) data.getSerializableExtra("card_bean");
                    DispatchActivity.dispatchInfo.setSigning(signing);

                    // Saving the company id lets a later setSigning re-pick the same company when
                    // it has to choose again from the list.
                    bankSetting.edit().putString("signing_company_id", signing.getCompanyId()).apply();

                    DispatchActivity.dispatchInfo.setNego(nego);

                    if (signing.getMode().equals("3")) {
                        if (cardBean != null) {
                            DispatchActivity.dispatchInfo.setCreditCard(cardBean);
                        }
                    }

                    setSigning();
                }
                break;
            case 7:
                // Result code is not checked here; any returned data replaces the whole point
                // list.
                if (data != null) {
                    point = (ArrayList<Address>) data.getSerializableExtra("point");

                    if (point != null && point.get(0) != null) {
                        // A pickup with both country and postal code empty has only a display
                        // address, so it is geocoded to fill those fields before it is used.
                        if ("".equals(point.get(0).getCountry()) && "".equals(point.get(0).getPostalCode())) {
                            doAddressToGPS(point.get(0));
                        }
                    }
                    if (point != null && point.size() > 0) {
                        editOrigin.setText(point.get(0).getDisplay());
                    }
                }
                break;
            // Reimburse flow: with no reimburse signing yet, the list is fetched again with bill
            // type "4"; otherwise an OK result applies the edited signing and copies the reimburse
            // card into the credit card slot.
            case 14:
                //補登華符合資料
                if (selectedPaymethod.getPayUi() == 8) {
                    if (DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                        // 無補登簽單新增流程
                        getSigningListV3("4");
                    } else {
                        // 選擇補登簽單流程
                        if (resultCode == Activity.RESULT_OK) {
                            PaySigningBean signing = (PaySigningBean) data.getSerializableExtra("signing");
                            if (signing != null) {
                                DispatchActivity.dispatchInfo.setReimburseSigning(signing);
                                setSigning();
                            }

                            if (DispatchActivity.dispatchInfo.getReimburseCardBean() != null) {
                                DispatchActivity.dispatchInfo.setCreditCard(DispatchActivity.dispatchInfo.getReimburseCardBean());
                            }
                        }
                    }
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        contact = (BookingContact) data.getSerializableExtra("contact");
                        updateContact();
                    }
                }
                break;
            case 9: // MPoint加值返回刷新點數
                this.getMPointBalance();
                break;
            case 12: // 優惠券加值返回刷新金額
                this.getDiscountBalance();
                break;
            // Return from a top-up started with mode "2" in showMPonitNullBalanceDialog; refreshes
            // the prepay balance that validation checks for mode "2" signings.
            case 19: {
                this.getPrePayBalance();
                break;
            }
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_booking_tour_reserve, container, false);

        findView();
        setListener();
        init();

        return root;
    }

    /**
     * Binds every view field from the inflated root; all later methods assume these are non-null.
     */
    private void findView() {

        btnBack = root.findViewById(R.id.btn_back);
        btnComplete = root.findViewById(R.id.btn_complete);
        textName = root.findViewById(R.id.text_name);
        viewContact = root.findViewById(R.id.view_contact);
        textContact = root.findViewById(R.id.text_contact);
        textTitle = root.findViewById(R.id.text_title);
        recyclerInfo = root.findViewById(R.id.recycler_reserve_info);
        viewDate = root.findViewById(R.id.view_date);
        textDate = root.findViewById(R.id.text_date);
        textDateNow = root.findViewById(R.id.text_date_now);
        editOriginTitle = root.findViewById(R.id.edit_origin_title);
        editOrigin = root.findViewById(R.id.edit_origin);
        textOtherFee = root.findViewById(R.id.text_other_fee);
        otherFeeLayout = root.findViewById(R.id.layout_other_fee);
        layoutDescNote = root.findViewById(R.id.layout_desc_note);
        btnPassengerMinus = root.findViewById(R.id.btn_passenger_minus);
        btnPassengerPlus = root.findViewById(R.id.btn_passenger_plus);
        btnPackageMinus = root.findViewById(R.id.btn_baggage_minus);
        btnPackagePlus = root.findViewById(R.id.btn_baggage_plus);
        textPassengerNum = root.findViewById(R.id.text_passenger_number);
        textPackageNum = root.findViewById(R.id.text_baggage_number);
        btnPayMethod = root.findViewById(R.id.btn_paymethod);
        layoutDiscount = root.findViewById(R.id.layout_discount);
        layoutDiscountPending = root.findViewById(R.id.layout_discount_pending);
        textDiscountTitle = root.findViewById(R.id.text_discount_title);
        textDiscountBalance = root.findViewById(R.id.text_discount_balance);
        layoutDiscountPending = root.findViewById(R.id.layout_discount_pending);
        textDiscountPendingBalance = root.findViewById(R.id.text_discount_pending_balance);
        viewSigning = root.findViewById(R.id.view_signing);
        textSigning = root.findViewById(R.id.text_signing);
        btnSigning = root.findViewById(R.id.btn_signing);
        textCouponBalance = root.findViewById(R.id.text_coupon_balance);
        layoutPaymethod = root.findViewById(R.id.layout_paymethod);
        layoutPay = root.findViewById(R.id.layout_pay);
    }

    private void setListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Calls the host callback when one was set and closes the screen; the soon-expiring card
        // dialog in checkBookingValid triggers this same click.
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackData != null) {
                    callBackData.callBackData();
                }
                finish();
            }
        });

        // Passes the current contact, which may be null, and receives the edited one under request
        // code 8.
        viewContact.setOnClickListener((v) -> {
            Intent intent = new Intent(activity, BookingContactActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            intent.putExtras(bundle);
            startActivityForResult(intent, 8);
        });

        viewDate.setOnClickListener(v -> {
            showDateTimePicker();
        });

        // The outline background reflects whether the label has text, and the "now" hint stays
        // visible only while inTime is empty, that is, for a scheduled time.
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

                textDateNow.setVisibility(inTime.length() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The pickup drop-down is built on the first tap, sized to the tapped view's width and
        // then reused; later taps toggle it open or closed.
        editOriginTitle.setOnClickListener((v) -> {
            if (dropOnAddress == null) {
                dropOnAddress = new PopupWindow(activity);
                dropOnAddress.setWidth(v.getWidth());
                dropOnAddress.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                View view = getLayoutInflater().inflate(R.layout.view_drop_signing_amount_limit, null, false);
                recyclerOnAddress = view.findViewById(R.id.list_amount_limit);
                dropOnAddressAdapter();
                recyclerOnAddress.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position, int id) {
                        // The chosen entry's address serial is stored as editOrigin's tag, which
                        // getOnAddressSn later reads, and the origin field is revealed with the
                        // grow animation.
                        BookingTour.OnAddress data = bookingTouReserveOnAddressAdapter.getItem(position);
                        editOriginTitle.setText(data.getName());
                        editOrigin.setTag(data.getAddressSn());
                        dropOnAddress.dismiss();
                        Animation animFadein = AnimationUtils.loadAnimation(activity, R.anim.grow_from_top);
                        animFadein.reset();
                        editOrigin.clearAnimation();
                        editOrigin.startAnimation(animFadein);
                        editOrigin.setVisibility(View.VISIBLE);
                    }
                });
                dropOnAddress.setContentView(view);
                dropOnAddress.setBackgroundDrawable(null);
                dropOnAddress.setOutsideTouchable(true);
            }

            if (dropOnAddress.isShowing()) {
                dropOnAddress.dismiss();
            } else {
                dropOnAddress.showAsDropDown(v);
                dropOnAddress.setFocusable(true);
            }

        });

        // Opens PlaceActivity for slot 0, the pickup point.
        editOrigin.setOnClickListener((v) -> {
            setAddress(0);
        });

        // Re-enables plus, then decrements only while the count is above 0; reaching 1 disables
        // minus. Example: 3 becomes 2 and minus stays enabled, 2 becomes 1 and minus greys out.
        btnPassengerMinus.setOnClickListener(v -> {
            btnPassengerPlus.setAlpha(1f);
            btnPassengerPlus.setEnabled(true);

            if (Integer.valueOf(textPassengerNum.getText().toString()) > 0) {
                textPassengerNum.setText((Integer.valueOf(textPassengerNum.getText().toString()) - 1) + "");

                if (Integer.valueOf(textPassengerNum.getText().toString()) == 1) {
                    btnPassengerMinus.setAlpha(0.6f);
                    btnPassengerMinus.setEnabled(false);
                } else {
                    btnPassengerMinus.setAlpha(1f);
                    btnPassengerMinus.setEnabled(true);
                }
            }
        });

        // Re-enables minus, then increments only while the count is below 8; reaching 7 disables
        // plus. Example: 6 becomes 7 and plus greys out.
        btnPassengerPlus.setOnClickListener(v -> {
            btnPassengerMinus.setAlpha(1f);
            btnPassengerMinus.setEnabled(true);

            if (Integer.valueOf(textPassengerNum.getText().toString()) < 8) {
                textPassengerNum.setText((Integer.valueOf(textPassengerNum.getText().toString()) + 1) + "");

                if (Integer.valueOf(textPassengerNum.getText().toString()) == 7) {
                    btnPassengerPlus.setAlpha(0.6f);
                    btnPassengerPlus.setEnabled(false);
                } else {
                    btnPassengerPlus.setAlpha(1f);
                    btnPassengerPlus.setEnabled(true);
                }
            }
        });

        // Same rules as the passenger minus button, applied to the baggage count.
        btnPackageMinus.setOnClickListener(v -> {
            btnPackagePlus.setAlpha(1f);
            btnPackagePlus.setEnabled(true);

            if (Integer.valueOf(textPackageNum.getText().toString()) > 0) {
                textPackageNum.setText((Integer.valueOf(textPackageNum.getText().toString()) - 1) + "");

                if (Integer.valueOf(textPackageNum.getText().toString()) == 1) {
                    btnPackageMinus.setAlpha(0.6f);
                    btnPackageMinus.setEnabled(false);
                } else {
                    btnPackageMinus.setAlpha(1f);
                    btnPackageMinus.setEnabled(true);
                }
            }
        });

        // Same rules as the passenger plus button, applied to the baggage count.
        btnPackagePlus.setOnClickListener(v -> {
            btnPackageMinus.setAlpha(1f);
            btnPackageMinus.setEnabled(true);

            if (Integer.valueOf(textPackageNum.getText().toString()) < 8) {
                textPackageNum.setText((Integer.valueOf(textPackageNum.getText().toString()) + 1) + "");

                if (Integer.valueOf(textPackageNum.getText().toString()) == 7) {
                    btnPackagePlus.setAlpha(0.6f);
                    btnPackagePlus.setEnabled(false);
                } else {
                    btnPackagePlus.setAlpha(1f);
                    btnPackagePlus.setEnabled(true);
                }
            }
        });

        // Sends the method list, the current index and tab, plus the current card id for pay UI 1
        // (an empty string when no card) or the ticket id for pay UI 7; the result returns under
        // code 1.
        layoutPaymethod.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PaySelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("paymethod", bookingSetting.getPayMethod());
            bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
            bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);

            if (selectedPaymethod.getPayUi() == 1) {
                String cardId = "";
                if (DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    cardId = "";
                } else {
                    cardId = DispatchActivity.dispatchInfo.getCreditCard().getId();
                }
                bundle.putString("selected_card_id", cardId);
            }
            // 優惠券選項
            if (selectedPaymethod.getPayUi() == 7) {
                bundle.putString("selectedTicketId", app.getSelectedTicketId());
            }

            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        });

        // Acts only for pay UI 8: an existing mode "4" reimburse signing with a number opens
        // EditSigning under code 14; otherwise the member's application page opens if a URL is
        // known.
        textCouponBalance.setOnClickListener(view -> {
            if (selectedPaymethod.getPayUi() == 8) {//補登華符選項
                if (DispatchActivity.dispatchInfo.getReimburseSigning() != null && DispatchActivity.dispatchInfo.getReimburseSigning().getMode().equals("4") && DispatchActivity.dispatchInfo.getReimburseSigning().getSigningNo().length() > 0) {//前往編輯補登華符合資料
                    Intent intent = new Intent(activity, EditSigning.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getReimburseSigning());
                    bundle.putBoolean("isPreFare", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 14);

                } else {//首次填寫補登華符合資料
                    // 補登華符合申請
                    if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                        MWebView.open(activity,
                            app.getString(R.string.reimburse_signing_bill_apply),
                            app.getMemberProfile().getReimburseUrl()
                        );
                    }
                }
            }
        });
        // 電子簽單編輯入口
        btnSigning.setOnClickListener(view -> {
            Intent intent = new Intent(activity, EditSigning.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
            bundle.putSerializable("nego", DispatchActivity.dispatchInfo.getNego());
            bundle.putInt("carpool_mode", 0);
            bundle.putBoolean("isPreFare", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
        });

        // 優惠卷選擇入口
        layoutDiscount.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PaySelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("paymethod", bookingSetting.getPayMethod());
            bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
            bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);

            if (selectedPaymethod.getPayUi() == 1) {
                String cardId = "";
                if (DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    cardId = "";
                } else {
                    cardId = DispatchActivity.dispatchInfo.getCreditCard().getId();
                }
                bundle.putString("selected_card_id", cardId);
            }
            // 優惠券選項
            if (selectedPaymethod.getPayUi() == 7) {
                bundle.putString("selectedTicketId", app.getSelectedTicketId());
            }

            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        });
    }

    /**
     * The arguments must carry tourOrderInformation, bookingSetting and tourSn; bookingSetting
     * must be non-null because its pay method list is read at once.
     */
    private void init() {
        bankSetting = activity.getSharedPreferences("BankSetting", Activity.MODE_PRIVATE);
        businessSetting = activity.getSharedPreferences("BusSetting", Activity.MODE_PRIVATE);
        app = (TaxiApp) requireContext().getApplicationContext();
        Bundle bundle = getArguments();
        tourOrderInformation = (BookingTour.TourOrderInformation) bundle.getSerializable("tourOrderInformation");
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        tourSn = bundle.getString("tourSn");

        // With an empty or null list selectedPaymethod stays null, and setDetail hides the pay
        // section so the pay handlers are not reached.
        if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0)
            selectedPaymethod = bookingSetting.getPayMethod().get(0);
        setDetail();
    }

    /**
     * initAdapter must run before setPaymethod, which passes the method to bookingInfoAdapter;
     * setOtherFees only installs listeners that use the adapter later, on a check change.
     */
    private void setDetail() {
        textTitle.setText(tourOrderInformation.getName());
        setOtherFees();
        initAdapter();
        updateName();
        updateContact();
        addDescNote();

        if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0) {
            setPaymethod();
        } else {
            layoutPay.setVisibility(View.GONE);
        }

        //時間初始化，顯示5分鐘後
        inTime = "";
        textDate.setText("");
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        c.add(Calendar.MINUTE, 5);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_title)).append(" ");
        int spanStart = stringBuilder.length();
        stringBuilder.append(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(c.getTime()));
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red));
        stringBuilder.setSpan(span, spanStart, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textDate.setText(stringBuilder);

        // Both counts start with minus disabled; plus stays enabled.
        btnPassengerMinus.setAlpha(0.6f);
        btnPassengerMinus.setEnabled(false);
        btnPackageMinus.setAlpha(0.6f);
        btnPackageMinus.setEnabled(false);
    }

    /**
     * Name and title are added only when the family name is non-empty; otherwise the text is a
     * leading space followed by the phone number.
     */
    private void updateName() {
        String phone = app.getMemberProfile().getPhone();
        StringBuilder nameString = new StringBuilder();
        if (app.getMemberProfile().getFamilyName().length() > 0) {
            nameString.append(app.getMemberProfile().getFamilyName());
            nameString.append(app.getMemberProfile().getTitleString());
        }
        nameString.append(" ").append(phone);
        textName.setText(nameString.toString());
    }

    /**
     * A null contact means the rider is the contact, shown with the "same" string.
     */
    private void updateContact() {
        if (contact == null) {
            textContact.setText(app.getString(R.string.booking_title_contact_same));
        } else {
            textContact.setText(String.format("%s %s", contact.getName(), contact.getPhone()));
        }
    }

    /**
     * The adapter is created only when car types exist; it also receives whether any pay method
     * exists and the partner flag.
     */
    private void initAdapter() {
        if (tourOrderInformation.getBookingCarTypes() != null) {
            bookingInfoAdapter = new BookingTouReserveInfoAdapter(app, activity, this, this.tourSn, tourOrderInformation.getBookingCarTypes(), bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0, bookingSetting.isPartner());
            recyclerInfo.setAdapter(bookingInfoAdapter);
        }
    }

    /**
     * Called once, when the drop-down is first built; a null entry list leaves the adapter unset.
     */
    private void dropOnAddressAdapter() {
        if (tourOrderInformation.getOnAddressList() != null) {
            bookingTouReserveOnAddressAdapter = new BookingTourReserveOnAddressAdapter(activity, tourOrderInformation.getOnAddressList());
            recyclerOnAddress.setAdapter(bookingTouReserveOnAddressAdapter);
        }
    }

    /**
     * The id map is filled before the rows so that each checkbox listener can resolve its fee
     * object by id when toggled.
     */
    private void setOtherFees() {
        if (tourOrderInformation.getOtherFeeList() != null) {
            for (int i = 0; i < tourOrderInformation.getOtherFeeList().size(); i++) {
                otherFeeHashMap.put(tourOrderInformation.getOtherFeeList().get(i).getId(), tourOrderInformation.getOtherFeeList().get(i));
            }

            for (int i = 0; i < tourOrderInformation.getOtherFeeList().size(); i++) {
                final TableRow row = new TableRow(activity);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 15;
                row.setLayoutParams(params);

                CheckBox checkBox = new CheckBox(activity);
                final int id = tourOrderInformation.getOtherFeeList().get(i).getId();
                // The fee id doubles as the checkbox view id, and the listener captures it as id.
                checkBox.setId(id);
                checkBox.setText(tourOrderInformation.getOtherFeeList().get(i).getName());
                checkBox.setTextSize(14);
                checkBox.setTypeface(null, Typeface.BOLD);
                checkBox.setButtonDrawable(R.drawable.booking_checkbox);
                checkBox.setPadding(20, 5, 0, 15);
                TextView textPrice = new TextView(activity);
                // The price text replaces @price in the shared message; its colour depends on the
                // app type string resource.
                textPrice.setText(app.getString(R.string.mpay_confirm_pay_info_price_msg).replace("@price", String.valueOf(tourOrderInformation.getOtherFeeList().get(i).getPrice())));
                textPrice.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? activity.getResources().getColor(R.color.green) : activity.getResources().getColor(R.color.Light_Red));
                textPrice.setPadding(15, 0, 0, 0);
                textPrice.setTypeface(textPrice.getTypeface(), Typeface.BOLD);
                row.addView(checkBox);
                row.addView(textPrice);
                otherFeeLayout.addView(row);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Adding and removing use the same object from the map, so remove finds
                        // the entry added earlier; the adapter then redraws with the current
                        // selection.
                        if (b) {
                            otherFees.add(otherFeeHashMap.get(id));
                        } else {
                            otherFees.remove(otherFeeHashMap.get(id));
                        }

                        bookingInfoAdapter.setOtherFeeList(otherFees);
                        bookingInfoAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Without a fee list both the title and the fee layout are hidden.
            textOtherFee.setVisibility(View.GONE);
            otherFeeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one single-line chip per description note; colours go through Color.parseColor, which
     * throws IllegalArgumentException on a string it cannot parse.
     */
    private void addDescNote() {

        for (BookingTour.DescNote descNote : tourOrderInformation.getDescNoteList()) {
            TextView textView = new TextView(activity);
            textView.setText(descNote.getContent());
            textView.setTextColor(Color.parseColor(descNote.getContentTextColor()));
            textView.setTextSize(descNote.getContentSize());
            textView.setAlpha((float) descNote.getContentTextAlpha());
            textView.setBackgroundColor(Color.parseColor(descNote.getContentBackGroundColor()));
            textView.setPadding(10, 0, 10, 0);
            textView.setMaxLines(1);
            Drawable background = textView.getBackground();
            // The background alpha is a 0 to 1 value scaled to 0 to 255 and truncated. Example:
            // 0.5 gives 127. The text alpha is applied to the whole view separately.
            background.setAlpha((int) (descNote.getContentBackGroundAlpha() * 255.0));
            textView.setBackground(background);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 30, 30);
            textView.setLayoutParams(layoutParams);
            layoutDescNote.addView(textView);
        }
    }

    // 預約行程設定上車地址
    private void setAddress(int target) {
        // Dismisses the keyboard before leaving, so it is not left open over PlaceActivity.
        hideKeyboard();

        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", point);
        bundle.putInt("midWaysCount", 0);
        // No midway stops, the origin is editable and the destination is locked, so only the
        // pickup can change; the result returns under request code 7.
        bundle.putBoolean("isOriginLock", false);
        bundle.putBoolean("isDestLock", true);
        bundle.putInt("target", target);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }

    /**
     * Shows a loading dialog and geocodes the address string on a new single-thread executor; on
     * success country, district, street and postal code are copied into the same Address, which is
     * put back at index 0.
     */
    private void doAddressToGPS(Address addr) {
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        new Geocoding(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address a) {
                JDialog.cancelLoading();
                // A null result only closes the loading dialog, so the address keeps its empty
                // country and postal code.
                if (a != null) {
                    addr.setCountry(a.getCountry());
                    addr.setDistrict(a.getDistrict());
                    addr.setStreet(a.getStreet());
                    addr.setPostalCode(a.getPostalCode());
                    point.set(0, addr);
                }
            }
        }, app.getMapApiSetting().getType()).executeOnExecutor(
                Executors.newSingleThreadExecutor(), addr.getAddress());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With no focused view a new View is used, so the call still has a view to take a window
        // token from.
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Returns the whole label text, including the booking title prefix, or the immediate-select
     * string for an immediate booking.
     */
    public String getDate() {
        return textDate.getText().toString();
    }

    /**
     * Null until a pickup address has come back from PlaceActivity.
     */
    public Address getAddress() {
        if (point != null && point.size() > 0) {
            return point.get(0);
        }
        return null;
    }

    public int getPassengerNum() {
        // Parses the label text, so Integer.valueOf throws NumberFormatException if the label is
        // not numeric.
        return Integer.valueOf(textPassengerNum.getText().toString());
    }

    public int getPackageNum() {
        return Integer.valueOf(textPackageNum.getText().toString());
    }

    public ArrayList<BookingOtherFee> getOtherFee() {
        // Returns the live list that the checkbox listeners change, not a copy.
        return otherFees;
    }

    /**
     * Needs a pickup entry chosen from the drop-down first; before that the tag is unset and
     * unboxing a null tag throws NullPointerException.
     */
    public int getOnAddressSn() {
        return (int) editOrigin.getTag();
    }

    /**
     * Empty for a scheduled time and the immediate marker for an immediate booking.
     */
    public String getInTime() {
        return inTime;
    }

    public BookingContact getContact() {
        return contact;
    }

    public void setCallBackData(BookingStateList.CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    /**
     * The dialog is built once and reused, so picker state, the time fields and the Calendar c
     * captured at build time carry over between openings.
     */
    private void showDateTimePicker() {
        if (dialogDateTimePicker == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_booking_date_time, null, false);
            builder.setView(view);
            dialogDateTimePicker = builder.create();
            MtaxiButton btnInTime = view.findViewById(R.id.btn_delivery_instant);
            MtaxiButton btnCancel = view.findViewById(R.id.btn_cancel);
            MtaxiButton btnConfirm = view.findViewById(R.id.btn_confirm);
            DatePicker datePicker = view.findViewById(R.id.date_picker);
            MtaxiButton btnTime = view.findViewById(R.id.btn_time);

            // The time draft is seeded from the committed time only when the dialog is first
            // built.
            timeHour = hour;
            timeMinute = min;
            Calendar c = Calendar.getInstance();
            // Dates before the moment the dialog was built are not selectable.
            datePicker.setMinDate(c.getTimeInMillis());
            datePicker.updateDate(year, month, day);

            btnTime.setText(String.format("%02d:%02d", hour, min));
            btnTime.setOnClickListener(v -> {
                // The last argument turns 24-hour mode off; a pick updates both the button text
                // and the draft time.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view1, hourOfDay, minute, second) -> {
                    btnTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                    timeHour = hourOfDay;
                    timeMinute = minute;
                }, timeHour, timeMinute, false);
                // When the selected date equals the build-time date, times before the build-time
                // hour and minute are blocked.
                if (datePicker.getYear() == c.get(Calendar.YEAR) &&
                    datePicker.getMonth() == c.get(Calendar.MONTH) &&
                    datePicker.getDayOfMonth() == c.get(Calendar.DATE)) {
                    timePickerDialog.setMinTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
                }
                timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.Light_Red));
                timePickerDialog.show(requireFragmentManager(), "time_picker");
            });
            // Marks the booking as immediate and shows the immediate string fully in red; the
            // committed date fields are left as they were.
            btnInTime.setOnClickListener(v -> {
                inTime = "即時";
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red));
                stringBuilder.setSpan(span, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textDate.setText(stringBuilder);
                dialogDateTimePicker.dismiss();
            });
            btnCancel.setOnClickListener(v -> dialogDateTimePicker.dismiss());
            btnConfirm.setOnClickListener(v -> {
                Calendar currentCalendar = Calendar.getInstance();
                Calendar pickedCalendar = Calendar.getInstance();
                pickedCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timeHour, timeMinute);

                // Anything less than 5 minutes (300000 ms) ahead is booked as immediate. Example:
                // at 14:00, picking 14:04 gives an immediate booking and 14:06 gives a scheduled
                // one. pickedCalendar keeps the current seconds because set() leaves them untouched, so a pick
                // of exactly 14:05 lands on the 5-minute line.
                if (pickedCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis() < 5 * 60 * 1000) {//5分鐘以內視為即時叫車
                    inTime = "即時";
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red));
                    stringBuilder.setSpan(span, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textDate.setText(stringBuilder);
                } else {
                    // Only a scheduled pick commits the date and time, so a later reopen of the
                    // picker keeps them.
                    year = datePicker.getYear();
                    month = datePicker.getMonth();
                    day = datePicker.getDayOfMonth();
                    hour = timeHour;
                    min = timeMinute;

                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_title)).append(" ");
                    int spanStart = stringBuilder.length();
                    // DatePicker months are zero-based, hence the +1. Example: month 2 is shown as
                    // "03".
                    stringBuilder.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()))
                            .append(" ")
                            .append(String.format("%02d:%02d", timeHour, timeMinute));
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red));
                    stringBuilder.setSpan(span, spanStart, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // inTime is cleared before setText because the text watcher reads inTime to
                    // toggle the "now" hint.
                    inTime = "";
                    textDate.setText(stringBuilder);
                }

                dialogDateTimePicker.dismiss();
            });
        }
        dialogDateTimePicker.show();
    }

    private void setPaymethod() {
        // Clearing the flag makes a newly shown card get the soon-expiring warning again.
        this.checkCardSoonExpired = false;

        // The switch uses the method returned by setDefaultPayMethod, which can be a copy of the
        // first configured method when the selection is not in the list.
        PayMethod paymethod = this.setDefaultPayMethod();

        // All optional pay rows are hidden first, and each case below shows only the rows it
        // needs.
        layoutDiscount.setVisibility(View.GONE);
        viewSigning.setVisibility(View.GONE);
        textCouponBalance.setVisibility(View.GONE);

        switch (paymethod.getPayUi()) {
            case 0:
            case 2:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON; // 切換付款方式更新選中分類
                DispatchActivity.dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                break;
            case 3:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY; // 切換付款方式更新選中分類
                break;
            case 4:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY; // 切換付款方式更新選中分類
                DispatchActivity.dispatchInfo.setCoupon(null);//移除選擇的優惠卷
                setSigning();
                break;
            // The label first shows the cached point balance; getMPointBalanceHandler rewrites it
            // when the fetch returns, if pay UI 5 is still selected.
            case 5:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON; // 切換付款方式更新選中分類
                //顯示點數餘額
                this.getMPointBalance();
                textCouponBalance.setVisibility(View.VISIBLE);
                textCouponBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                break;
            case 7:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_DISCOUNT; // 切換付款方式更新選中分類
                //文字及圖示變更
                layoutDiscount.setVisibility(View.VISIBLE);

                // A selected ticket id leads to a lookup of that ticket; with none, the general
                // discount balance is fetched and the pending row is shown.
                if (app.getSelectedTicketId().length() > 0) {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                    layoutDiscountPending.setVisibility(View.INVISIBLE);
                    this.getDiscountTicketByID();
                } else {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                    layoutDiscountPending.setVisibility(View.VISIBLE);
                    this.getDiscountBalance();
                }
                break;
            // 補登華符合
            case 8:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_REIMBURSE; // 切換付款方式更新選中分類
                if (DispatchActivity.dispatchInfo.getReimburseSigning() != null) {
                    //有選擇簽單流程
                    this.setSigning();
                } else {
                    //無簽單首次選擇簽單流程
                    this.getSigningListV3("4");
                }
                // 查詢補登華符合對應的綁定信用卡
                this.setDefaultReimburseCreditCard();
                break;
        }

        // Pay UI 8 shows the reimburse card on the button; every other method shows the regular
        // credit card.
        bookingInfoAdapter.setSelectedPaymethod(paymethod);
        // 更新付款方式顯示
        UiHelper.setPaymethodView(app, btnPayMethod, paymethod, paymethod.getPayUi() == 8 ? DispatchActivity.dispatchInfo.getReimburseCardBean() : DispatchActivity.dispatchInfo.getCreditCard(), true, null);
    }

    /**
     * Creates the shared dispatchInfo if needed, then keeps the current selection when a
     * configured method has the same pay UI; otherwise returns a new PayMethod built from the
     * first configured one.
     */
    private PayMethod setDefaultPayMethod() {
        if (DispatchActivity.dispatchInfo == null) {
            DispatchActivity.dispatchInfo = new DispatchInfo();
        }

        if (selectedPaymethod != null) {
            for (int i = 0; i < bookingSetting.getPayMethod().size(); i++) {
                if (bookingSetting.getPayMethod().get(i).getPayUi() == (selectedPaymethod.getPayUi())) {
                    //判斷目前信用卡是否為第三方支付
                    if (selectedPaymethod.getPayUi() == 1) {
                        // A current card of type "ThirdPay" is swapped for the first card the
                        // database returns for the credit lock types, and its id is saved under
                        // "id"; with no such card, both the preference and the card are cleared.
                        if (DispatchActivity.dispatchInfo.getCreditCard() != null && DispatchActivity.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) {
                            // 改用資料庫中第一張可用的信用卡
                            PayDB payDB = new PayDB(activity);
                            payDB.open();
                            ArrayList<PayCardBean> cardlist = payDB.getCreditCardListByTypes(PayMethod.tmpCreditCard().getCreditLock(), 0);
                            payDB.close();
                            if (cardlist.size() == 0) {
                                bankSetting.edit().putString("id", "").apply();
                                DispatchActivity.dispatchInfo.setCreditCard(null);
                            } else {
                                bankSetting.edit().putString("id", cardlist.get(0).getId()).apply();
                                DispatchActivity.dispatchInfo.setCreditCard(cardlist.get(0));
                            }
                        }
                    }
                    return selectedPaymethod;
                }
            }
        }
        return new PayMethod(bookingSetting.getPayMethod().get(0));
    }

    /**
     * Shows the signing row, then either fills the reimburse label for pay UI 8 or resolves and
     * displays the regular signing.
     */
    private void setSigning() {
        viewSigning.setVisibility(View.VISIBLE);
        textSigning.setVisibility(View.VISIBLE);
        btnSigning.setClickable(true);
        if (selectedPaymethod.getPayUi() == 8) {
            PaySigningBean signing = DispatchActivity.dispatchInfo.getReimburseSigning();
            viewSigning.setVisibility(View.GONE);
            textSigning.setVisibility(View.GONE);
            textCouponBalance.setVisibility(View.VISIBLE);

            // A mode "4" signing with a number shows its company name; otherwise the application
            // URL is fetched and the "none" text is shown.
            if (signing != null && signing.getMode().equals("4") && signing.getSigningNo().length() > 0) {//編輯補登華符
                textCouponBalance.setText(signing.getCompanyName());
            } else {//補登華符選擇
                this.getPaymentRedirection();
                textCouponBalance.setText(app.getString(R.string.reimburse_signing_bill_none));
            }
        } else {
            PaySigningBean signing = DispatchActivity.dispatchInfo.getSigning();

            boolean isSigningMode5Or4 = signing != null && (signing.getMode().equals("5") || signing.getMode().equals("4"));
            //判斷上次選取的簽單是否有存在於快取中
            if (bankSetting.contains("call_car_signing_company_id") || signing == null || isSigningMode5Or4) {
                if (this.signingList != null) {
                    if (this.signingList.size() > 0) {
                        // 讀取快取的簽單公司
                        String targetSigningId;
                        // The call_car_signing_company_id key is read once and removed, so later
                        // calls fall back to signing_company_id.
                        if (bankSetting.contains("call_car_signing_company_id")) {
                            targetSigningId = bankSetting.getString("call_car_signing_company_id", "");
                            bankSetting.edit().remove("call_car_signing_company_id").apply();
                        } else {
                            targetSigningId = bankSetting.getString("signing_company_id", "");
                        }

                        if (isSigningMode5Or4)
                            DispatchActivity.dispatchInfo.setSigning(null);

                        // Eligible beans have open ride time, no return-rider-info flag, a mode
                        // other than 5 or 4, and either no quota or a quota entry under key -1. A
                        // bean whose company id matches the cached id wins and stops the loop.
                        for (PaySigningBean signingBean : this.signingList) {
                            //判斷新舊版電子簽是否有開放時間限制
                            if ((signingBean.getQuota() == null || signingBean.getQuota() != null && signingBean.getQuota().get(-1) != null) && signingBean.isRideTime() && signingBean.isReturnRiderInfo() == false && !(signingBean.getMode().equals("5") || signingBean.getMode().equals("4"))) {
                                //判斷快取和比對簽單id
                                if (targetSigningId.equals(signingBean.getCompanyId())) {
                                    //與快取相同
                                    DispatchActivity.dispatchInfo.setSigning(signingBean);
                                    DispatchActivity.dispatchInfo.setNego(null);
                                    break;
                                } else {
                                    //無快取為optional
                                    if (DispatchActivity.dispatchInfo.getSigning() == null) {
                                        DispatchActivity.dispatchInfo.setSigning(signingBean);
                                        DispatchActivity.dispatchInfo.setNego(null);
                                        continue;
                                    }
                                }
                            }
                        }

                        // A signing chosen in the loop has a mode other than 5 or 4 and the
                        // one-shot key is gone, so the recursive call takes the display branch and
                        // recursion stops after one level.
                        if (DispatchActivity.dispatchInfo.getSigning() != null) {
                            this.setSigning();
                        } else {
                            textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));//預設text
                        }
                    } else {
                        // An empty fetched list shows the "none" text and makes the edit button
                        // unclickable.
                        textSigning.setText(app.getString(R.string.call_car_esigning_none));//預設text
                        btnSigning.setClickable(false);
                    }
                } else {
                    textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));//預設text

                    // The list is fetched with an empty bill type; getSigningListHandler calls
                    // setSigning again when it returns a non-empty list.
                    if (selectedPaymethod.getPayUi() == 4 || selectedPaymethod.getPayUi() == 8) {
                        this.getSigningListV3("");
                    }
                }

            } else {
                // Mode "2" signings need the prepay balance that checkBookingValid compares
                // against zero.
                if (DispatchActivity.dispatchInfo.getSigning().getMode().equals("2")) {
                    this.getPrePayBalance();
                }

                PpeNegoMsgBean negoMsgBean = DispatchActivity.dispatchInfo.getNego();

                //判斷電子簽單是否在開放時間內
                if (signing.isRideTime()) {
                    //新舊代號一致採用新舊判斷來抓取
                    StringBuilder stringBuilder = new StringBuilder(signing.isNewVersion() ? signing.getAppEntry() : app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    // Uses the last three characters of the signing number. Example: "A12345" with
                    // a negotiated origin X at price 300 shows entry-345(X$300); without a
                    // negotiation the meter text goes inside the parentheses.
                    stringBuilder.append("-").append(signing.getSigningNo().substring(signing.getSigningNo().length() - 3)).append("(");
                    if (negoMsgBean != null) {
                        stringBuilder.append(String.format("%s$%s", negoMsgBean.getOf_addr(), negoMsgBean.getPrice()));
                    } else {
                        if (signing.isNewVersion()) {
                            stringBuilder.append(app.getString(R.string.call_car_esigning_bill_text_nego_meter));
                        } else {
                            stringBuilder.append(app.getString(R.string.call_car_esigning_bill_text_nego_meter));
                        }
                    }
                    stringBuilder.append(")");
                    textSigning.setText(stringBuilder.toString());
                } else {
                    // Outside the open ride time the label shows the department and the signing's
                    // ride-time message instead.
                    StringBuilder stringBuilder = new StringBuilder(signing.isNewVersion() ? signing.getAppEntry() : app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    stringBuilder.append("-").append(signing.getDepartment()).append(": ").append(signing.getRideTimeMsg());
                    textSigning.setText(stringBuilder.toString());
                }
            }
        }

        // A new-version signing with tasks but none chosen gets its first task, the same default
        // checkBookingValid applies before its limit check.
        if (DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().isNewVersion() && DispatchActivity.dispatchInfo.getSigning().getSigningTask() == null && DispatchActivity.dispatchInfo.getSigning().getTask() != null && DispatchActivity.dispatchInfo.getSigning().getTask().size() > 0) {
            DispatchActivity.dispatchInfo.getSigning().setSigningTask(DispatchActivity.dispatchInfo.getSigning().getTask(0));//預設任務
        }
    }

    /**
     * Looks up the discount balance for the app's phone number; the result goes to
     * getDiscountBalanceHandler.
     */
    private void getDiscountBalance() {
        new GetDiscountBalance(this.app, getDiscountBalanceHandler).executeOnExecutor(
                Executors.newSingleThreadExecutor(), app.getPhone());
    }

    /**
     * Looks up the currently selected ticket id; a null result makes the handler fall back to the
     * general balance.
     */
    private void getDiscountTicketByID() {
        GetDiscountTicketByID getDiscountTicketByID = new GetDiscountTicketByID(this.app, getDiscountTicketByIDHandler);
        getDiscountTicketByID.executeOnExecutor(
            Executors.newSingleThreadExecutor(),
            getDiscountTicketByID.new Request(app.getSelectedTicketId()));
    }

    /**
     * Bill type "4" is used for reimburse lookups and an empty string for regular signings; the
     * second request value is always empty here.
     */
    private void getSigningListV3(String billType) {
        SigningListGetV3 signingListGetV3 = new SigningListGetV3(this.app, getSigningListHandler);
        signingListGetV3.executeOnExecutor(
            Executors.newSingleThreadExecutor(),
            signingListGetV3.new Request(billType, ""));
    }

    /**
     * Acts only when dispatchInfo has a business and pay UI 8 is selected; chooses a reimburse
     * card from the stored "creditcard" cards and refreshes the pay button.
     */
    private void setDefaultReimburseCreditCard() {
        if (bankSetting == null) {
            bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        }

        if (DispatchActivity.dispatchInfo != null && DispatchActivity.dispatchInfo.getBusiness() != null && selectedPaymethod.getPayUi() == 8) {
            PayDB payDB = new PayDB(activity);
            payDB.open();
            ArrayList<String> cardTypes = new ArrayList<>();
            cardTypes.add("creditcard");
            ArrayList<PayCardBean> cardlist = payDB.getCreditCardListByTypes(cardTypes);//信用卡列表
            payDB.close();
            if (cardlist.size() > 0) {
                //尋找快取的信用卡資料
                for (PayCardBean card : cardlist) {
                    if (bankSetting.contains("selected_reimburse_card_Id") && bankSetting.getString("selected_reimburse_card_Id", "").length() > 0 && card.getId().equals(bankSetting.getString("selected_reimburse_card_Id", ""))) {
                        DispatchActivity.dispatchInfo.setReimburseCardBean(card);
                        return;
                    }
                }

                //快取無最新符合條件的信用卡
                if (DispatchActivity.dispatchInfo.getReimburseCardBean() == null) {
                    // Second priority, used only when no reimburse card is set: the first card
                    // with filter mode 8, which is then cached. Example: card A with mode 0 and
                    // card B with mode 8 and no cache picks B.
                    for (PayCardBean card : cardlist) {
                        //尋找信用卡是否有bfi符合代碼
                        if (card.getFilterMode() == 8 && DispatchActivity.dispatchInfo.getReimburseCardBean() == null) {
                            DispatchActivity.dispatchInfo.setReimburseCardBean(card);
                            bankSetting.edit().putString("selected_reimburse_card_Id", card.getId()).apply();
                            return;
                        }
                    }
                }

                //若沒有符合條件的信用卡則抓第一張
                if (DispatchActivity.dispatchInfo.getReimburseCardBean() == null) {
                    DispatchActivity.dispatchInfo.setReimburseCardBean(cardlist.get(0));
                    bankSetting.edit().putString("selected_reimburse_card_Id", cardlist.get(0).getId()).apply();
                }
            } else {//無信用卡列表
                // With no stored cards, both the reimburse card and its cached id are cleared.
                DispatchActivity.dispatchInfo.setReimburseCardBean(null);
                bankSetting.edit().putString("selected_reimburse_card_Id", "").apply();
            }
            UiHelper.setPaymethodView(app, btnPayMethod, selectedPaymethod, DispatchActivity.dispatchInfo.getReimburseCardBean(), true, null);
        }
    }

    // 查詢電子簽單列表
    private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler =
            new OnTaskCompleted<ArrayList<PaySigningBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<PaySigningBean> list) {
                    if (list != null && list.size() > 0) //
                    {
                        if (selectedPaymethod.getPayUi() == 4) {
                            //電子簽單
                            signingList = filterSigning(list);
                        } else if (selectedPaymethod.getPayUi() == 8) {
                            //補登華符合
                            if (list.get(0).getMode().equals("4")) {//僅返回補登華符資料
                                DispatchActivity.dispatchInfo.setReimburseSigning(list.get(0));
                            }
                        }
                        setSigning();
                    } else {
                        // An empty result redraws only for pay UI 8, so the reimburse label shows
                        // its "none" state; pay UI 4 keeps its previous signingList.
                        if (selectedPaymethod.getPayUi() == 8) {//補登華符合更新簽單UI
                            setSigning();
                        }
                    }
                }
            };

    // discount balance
    private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalanceP2>() {
            @Override
            public void onTaskCompleted(PrePayBalanceP2 p) {
                // A null result writes 0 into both labels; a non-null one is stored so validation
                // can check it.
                textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", p != null ? String.valueOf(p.getBalance()) : "0"));
                textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", p != null ? String.valueOf(p.getPendingBalance()) : "0"));

                if (p != null) {
                    discountBalanceP2 = p;

                    if (selectedPaymethod.getPayUi() == 7) //當優惠卷結算
                    {
                        textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                    }

                    textDiscountPendingBalance.setText(app.getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(discountBalanceP2.getPendingBalance())));
                }
            }
        };

        // 查詢折扣卷
        private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler = new OnTaskCompleted<PrePayBalanceP2>() {
            @Override
            public void onTaskCompleted(PrePayBalanceP2 p) {
                // A found ticket replaces the stored balance; a missing one reverts the title to
                // the general discount, fetches that balance and clears the ticket id so the next
                // setPaymethod takes the general branch.
                if (p != null) {
                    discountBalanceP2 = p;

                    if (selectedPaymethod.getPayUi() == 7) //當優惠卷結算
                    {
                        textDiscountBalance.setText(app.getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                    }
                } else {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                    getDiscountBalance();
                    app.setSelectedTicketId("");
                }
            }
        };

        private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler =
            new OnTaskCompleted<MPointBalance>() {
                @Override
                public void onTaskCompleted(MPointBalance p) {
                    // The label is written only if pay UI 5 is still selected, since the fetch can
                    // finish after the user switched methods.
                    if (p != null) {
                        mPointBalance = p;

                        if (selectedPaymethod.getPayUi() == 5) //當點數結算
                        {
                            textCouponBalance.setVisibility(View.VISIBLE);
                            textCouponBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                        }
                    }
                }
            };

        private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
            @Override
            public void onTaskCompleted(PrePayBalanceP2 p) {
                // Closes the loading dialog opened by getPrePayBalance; a null result keeps the
                // previous balance.
                JDialog.cancelLoading();
                if (p != null) {
                    prePayBalanceP2 = p;
                }
            }
        };

        // 查詢補登簽單連結
        private final OnTaskCompleted<String> getPaymentRedirectionHandler = new OnTaskCompleted<String>() {
            @Override
            public void onTaskCompleted(String s) {
                JDialog.cancelLoading();
                // The URL is stored on the member profile only while pay UI 8 is selected and no
                // reimburse signing exists; the coupon label click and the reimburse error dialog
                // open it.
                if (s != null && s.length() > 0) {
                    if (selectedPaymethod.getPayUi() == 8) {
                        if (DispatchActivity.dispatchInfo.getReimburseSigning() == null) {//更新補登簽單連結
                            app.getMemberProfile().setReimburseUrl(s);
                        }
                    }
                }
            }
        };

        // 過濾補登簽單
        private ArrayList<PaySigningBean> filterSigning(ArrayList<PaySigningBean> list) {
        // Drops mode "4" entries and keeps the rest in order; a null or empty input gives an empty
        // list.
        ArrayList<PaySigningBean> signingBeanArrayList = new ArrayList<>();

        if (list != null && list.size() > 0) {//過濾補登簽單資料
            for (PaySigningBean object : list) {
                if (!object.getMode().equals("4")) {
                    signingBeanArrayList.add(object);
                }
            }
        }
        return signingBeanArrayList;
    }

        /**
         * Needs a non-null signing in dispatchInfo, since its company id is sent; setSigning calls
         * this only in its display branch for mode "2".
         */
        private void getPrePayBalance() {
            JDialog.showLoading(activity);
            GetPrePayBalanceP2 prePayBalanceP2 = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
            prePayBalanceP2.executeOnExecutor(
                    Executors.newSingleThreadExecutor(),
                    prePayBalanceP2.new Request(DispatchActivity.dispatchInfo.getSigning().getCompanyId()));
        }

        /**
         * Sends the selected pay UI with a loading dialog; getPaymentRedirectionHandler closes it.
         */
        private void getPaymentRedirection() {
            JDialog.showLoading(activity);
            GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
            getPaymentRedirection.executeOnExecutor(
                    Executors.newSingleThreadExecutor(),
                    getPaymentRedirection.new Request(selectedPaymethod.getPayUi())
            );
        }

        private void getMPointBalance() {
        new GetMPointBalance(this.app, getMPointBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Offers either another pay method, using dispatchInfo's selected condition list and only when
     * a business is set, or a top-up whose mode and request code depend on the pay UI.
     */
    private void showMPonitNullBalanceDialog(String title) {
        JDialog.showDialog(activity, app.getString(R.string.note), title, -1, app.getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DispatchActivity.dispatchInfo.getBusiness() != null) {
                    Intent intent = new Intent(activity, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paymethod", DispatchActivity.dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
                    bundle.putInt("selectedPayTabPosition", DispatchActivity.dispatchInfo.getSelectedPayTabPosition());

                    if (selectedPaymethod.getPayUi() == 1) {
                        String cardId = "";
                        if (DispatchActivity.dispatchInfo.getCreditCard() == null) {
                            cardId = "";
                        } else {
                            cardId = DispatchActivity.dispatchInfo.getCreditCard().getId();
                        }
                        bundle.putString("selected_card_id", cardId);
                    }

                    // 優惠券選項
                    if (selectedPaymethod.getPayUi() == 7) {
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    }

                    bundle.putSerializable("originAddr", DispatchActivity.dispatchInfo.getOrigin());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        }, app.getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (selectedPaymethod.getPayUi()) {
                    // Signing top-up: mode "2" with the signing list and current signing,
                    // returning under 19 to refresh the prepay balance.
                    case 4: {
                        Intent intent = new Intent(activity, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", "2");
                        bundle.putSerializable("signingList", signingList);
                        bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 19);
                        break;
                    }
                    // Point top-up: mode "0", returning under 9 to refresh the point balance.
                    case 5: {
                        Intent intent = new Intent(activity, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", "0");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 9);
                        break;
                    }
                    // Discount top-up: mode "5", returning under 12 to refresh the discount
                    // balance.
                    case 7:
                        Intent intent = new Intent(activity, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", "5");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 12);
                        break;
                    default:
                        break;
                }
            }
        }
        );
    }

    // 折扣卷餘額不足時提示更換付款方式
    private void showDiscountTicketAlert(String title) {
        JDialog.showDialog(activity, app.getString(R.string.note), title, -1, app.getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DispatchActivity.dispatchInfo.getBusiness() != null) {
                    Intent intent = new Intent(activity, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paymethod", DispatchActivity.dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
                    bundle.putInt("selectedPayTabPosition", DispatchActivity.dispatchInfo.getSelectedPayTabPosition());

                    if (selectedPaymethod.getPayUi() == 1) {
                        String cardId = "";
                        if (DispatchActivity.dispatchInfo.getCreditCard() == null) {
                            cardId = "";
                        } else {
                            cardId = DispatchActivity.dispatchInfo.getCreditCard().getId();
                        }
                        bundle.putString("selected_card_id", cardId);
                    }

                    // 優惠券選項
                    if (selectedPaymethod.getPayUi() == 7) {
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    }

                    bundle.putSerializable("originAddr", DispatchActivity.dispatchInfo.getOrigin());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Checks rules in a fixed order and shows a dialog for the first one that fails; the previous
     * verdict is saved and the field reset to false, so every failing branch returns false.
     */
    public boolean checkBookingValid() {
        boolean lastResult = checkBookingValid;
        checkBookingValid = false;
        if (getDate().length() == 0) {
            showErrorDialog(app.getString(R.string.booking_hint_date));
        } else if (getAddress() == null) {
            showErrorDialog(app.getString(R.string.booking_tour_reserve_origin_hint));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 5 && mPointBalance.getBalance() == 0) {
            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && discountBalanceP2.getBalance() <= 0) {
            // 折扣卷綁定類型
            if (selectedPaymethod.getPayUi() == 7 && this.discountBalanceP2 != null && app.getSelectedTicketId().length() > 0) {
                showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(this.discountBalanceP2.getBalance())));
            } else {
                showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
            }
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().getMode().equals("2") && prePayBalanceP2.getBalance() == 0) {
            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(DispatchActivity.dispatchInfo.getPreFare().getFare())));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard() != null && DispatchActivity.dispatchInfo.getCreditCard().isExpired() > 0) {//剛過期
            //顯示警告訊息，詢問是否進入信用卡選項
            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.call_car_card_expired), -1, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayDB db = new PayDB(activity);
                    db.open();
                    db.deleteCreditCardWhere(DispatchActivity.dispatchInfo.getCreditCard().getId());//清除過期綁定信用卡
                    db.close();
                    DispatchActivity.dispatchInfo.setCreditCard(null);
                    setPaymethod();
                    Intent intent = new Intent(activity, PayNewCreditCard.class);
                    startActivity(intent);
                }
            });
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard() != null && DispatchActivity.dispatchInfo.getCreditCard().isExpired() == 0 && !checkCardSoonExpired) {//快過期
            //顯示警告訊息，但詢問是否進入信用卡選項為選項二
            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.call_car_card_will_expired), -1, app.getString(R.string.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkCardSoonExpired = true;
                    btnComplete.performClick();
                }
            }, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayDB db = new PayDB(activity);
                    db.open();
                    db.deleteCreditCardWhere(DispatchActivity.dispatchInfo.getCreditCard().getId());//清除即將過期綁定信用卡
                    db.close();
                    DispatchActivity.dispatchInfo.setCreditCard(null);
                    setPaymethod();
                    Intent intent = new Intent(activity, PayNewCreditCard.class);
                    startActivity(intent);
                }
            });
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() == null) {
            JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.esigning_not_selected));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && !DispatchActivity.dispatchInfo.getSigning().isRideTime()) {//電子簽單開放時間限制
            JDialog.showDialog(activity, app.getString(R.string.note), DispatchActivity.dispatchInfo.getSigning().getRideTimeMsg(), -1, app.getString(R.string.ok));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 8 && DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
            //補登華符合無資料
            showReimburseErrorDialog();
        } else if (
            bookingSetting.getPayMethod() != null &&
            bookingSetting.getPayMethod().size() > 0 &&
            selectedPaymethod.getPayUi() == 8 &&
            DispatchActivity.dispatchInfo.getReimburseSigning() != null &&
            (DispatchActivity.dispatchInfo.getReimburseCardBean() == null ||
            DispatchActivity.dispatchInfo.getReimburseCardBean() != null && DispatchActivity.dispatchInfo.getReimburseCardBean().getCardType().equals("ThirdPay")
        )) {
            //補登華符合信用卡無選擇
            showErrorDialog(app.getString(R.string.reimburse_call_car_credit_card_not_selected_msg));

        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().isNewVersion() && DispatchActivity.dispatchInfo.getSigning().getSigningTask() == null && DispatchActivity.dispatchInfo.getSigning().getTask() != null && DispatchActivity.dispatchInfo.getSigning().getTask().size() > 0) {
            // 電子簽單未選任務時預設第一個任務
            DispatchActivity.dispatchInfo.getSigning().setSigningTask(DispatchActivity.dispatchInfo.getSigning().getTask(0));
            // After the first task is set, the checks run again from the top; that branch no
            // longer matches, and the retry sees a previous result of false because the first call
            // already reset the field.
            return checkBookingValid();
        } else if (selectedPaymethod != null && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().isMemoFlag() && DispatchActivity.dispatchInfo.getSigning().getMemo().length() == 0) {
            // 預約單要求有輸入備註
            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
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
        } else if (selectedPaymethod != null && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && EditSigning.requiredProjectList.contains(DispatchActivity.dispatchInfo.getSigning().getCompanyId()) && DispatchActivity.dispatchInfo.getSigning().getProjectId().length() == 0) {// 檢查電子簽單是否有要求填寫計畫編號
            JDialog.cancelLoading();
            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg), -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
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
                    dialog.dismiss();
                }
            }
            );
        } else if (selectedPaymethod != null && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().isNewVersion() && DispatchActivity.dispatchInfo.getSigning().getSigningTask() != null) {
            // 電子簽單查詢額度門檻
            checkBookingValid = lastResult;
            SigningCheckLmtTask task = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
                        @Override
                        public void onTaskCompleted(String dataStr) {
                            if (dataStr != null) {
                                checkBookingValid = false;
                                showErrorDialog(dataStr);
                            } else {
                                checkBookingValid = true;
                            }
                        }
                    }
            );
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(DispatchActivity.dispatchInfo.getSigning().getSigningNo(), DispatchActivity.dispatchInfo.getSigning().getSigningTask().getTaskId(), DispatchActivity.dispatchInfo.getSigning().getCompanyId()));
        } else {
            // No rule blocked the booking, so it is valid.
            checkBookingValid = true;
        }
        return checkBookingValid;
    }

    /**
     * Single-button dialog that only dismisses.
     */
    private void showErrorDialog(String title) {
        // 叫車單不符合條件
        JDialog.showDialog(activity, app.getString(R.string.note), title, -1, app.getString(R.string.understand),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The first button opens the application page when the member profile has a URL and then
     * dismisses; the second button only dismisses.
     */
    private void showReimburseErrorDialog() {
        // 補登華符合叫車單無法建立
        JDialog.showDialog(activity, app.getString(R.string.note),
                app.getString(R.string.reimburse_signing_bill_none_info),
                -1,
                app.getString(R.string.reimburse_signing_bill_none_info_detail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (app.getMemberProfile().getReimburseUrl() != null
                                && app.getMemberProfile().getReimburseUrl().length() > 0) {
                            // 補登華符合申請
                            MWebView.open(
                                    activity,
                                    app.getString(R.string.reimburse_signing_bill_apply),
                                    app.getMemberProfile().getReimburseUrl()
                            );
                        }
                        dialog.dismiss();
                    }
                },
                app.getString(R.string.understand),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Declares a no-argument callback; the field and setter in this class use
     * BookingStateList.CallBackData instead.
     */
    public interface CallBackData {
        void callBackData();
    }
}
