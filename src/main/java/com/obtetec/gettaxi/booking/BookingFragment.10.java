package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.BookingCarTypeAdapter;
import com.obtetec.gettaxi.adapter.DateTypeAdapter;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Booking form screen. Most branches depend on bookingType, and "AirportPickUp" is the only value
 * tested. point.get(0) is read in many places, so point must already hold at least one entry (it
 * may be null) before these methods run; an empty list throws IndexOutOfBoundsException.
 */
public class BookingFragment extends BaseFragment {
    private PayMethod selectedPaymethod;
    private String bookingType;
    private ArrayList<Address> point = new ArrayList<Address>(2);
    private String inTime;
    private String phone;
    private ArrayList<PayMethod> airportPickupPaymethodList = new ArrayList<PayMethod>();
    private BookingSetting bookingSetting;
    private ArrayList<BookingOtherFee> otherFees = new ArrayList<BookingOtherFee>();
    private int airportNumber;
    private int maxPassenger;
    private Calendar calendar;
    private final BookingCarTypeAdapter carTypeAdapter = new BookingCarTypeAdapter();
    private final DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
    public SharedPreferences bankSetting;
    private boolean isPickupWelcomeSign;
    private ArrayList<PaySigningBean> signingList;
    private MtaxiButton btnComplete;
    private MtaxiButton btnPayMethod;
    private LinearLayout carTypeLayout;
    private EditText editFlight;
    private EditText editWelcomeSignMsg;
    private EditText editWelcomeSignTitle;
    private LinearLayout layoutBaggage;
    private LinearLayout layoutBaggageB320;
    private LinearLayout layoutDateType;
    private LinearLayout layoutFlight;
    private LinearLayout otherFeeLayout;
    private TextView textAirportNote;
    private TextView textBaggageNum;
    private TextView textDate;
    private TextView textPassengerNum;

    //mPoint 餘額不足 提供切換付款方式或加值
    private void showMPonitNullBalanceDialog(final String errorMsg) {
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
                        // Pay UI 1 sends the current card id, or "" when no card is set. Pay UI 7
                        // sends the selected ticket id.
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
                        // Request code 1 tells the payment-selection result apart from the top-up
                        // results (19, 9, 12).
                        BookingFragment.this.startActivityForResult(intent, 1);
                    }
                }
                , app.getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        // Each pay UI opens the top-up screen in its own mode with its own request
                        // code. UI 4 also passes the signing list and the current signing. Any
                        // other pay UI does nothing.
                        switch (BookingFragment.this.selectedPaymethod.getPayUi()) {
                            case 4:
                                Intent intent = new Intent(BookingFragment.this.activity, ActivityPointAdd.class);
                                Bundle b = new Bundle();
                                b.putString("mode", "2");
                                b.putSerializable("signingList", signingList);
                                b.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                                intent.putExtras(b);
                                BookingFragment.this.startActivityForResult(intent, 19);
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
        JDialog.showDialog(this.activity, this.app.getString(R.string.note),
                msg, -1,
                new Object[]{this.app.getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {

                        // Without a business nothing is opened. Unlike the mPoint dialog, the pay
                        // methods here come from the selected condition, not bookingSetting.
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
        JDialog.showDialog(this.activity, this.app.getString(R.string.note),
                this.app.getString(R.string.reimburse_signing_bill_none_info), -1,
                new Object[]{this.app.getString(R.string.reimburse_signing_bill_none_info_detail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        // The apply page opens only for a non-null, non-empty reimburse URL. The
                        // dialog is dismissed either way.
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

        // This applies only to a phone not starting with "0" whose member email is unconfirmed.
        // Loading is cancelled first so the dialog is not hidden. OK closes this screen and opens
        // the member menu.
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
        // Every link (origin, its dph, fleet id) is null-checked before the "B320" match. A
        // missing link sends the form to the normal layout.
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

        // These run in both branches, so the baggage rows and date text always match the current
        // origin.
        setAirportPickupB320Baggage();
        setDate();
    }

    //機場預訂時顯示選擇航班/選擇有備注的時間選擇器
    private void setAirportPickupFlight() {
        // The date-type row is shown for airport pickups with no origin yet or a non-B320 origin.
        // The flight field appears only when the flight-number date type is selected.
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

        // The last method with pay UI 1 becomes the selection. The list is seeded only once, when
        // empty: that method plus a blank PayMethod. Later calls leave it unchanged.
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
        // The first stored "creditcard" card becomes the default in both bankSetting and
        // dispatchInfo. With no cards, the id is stored as "" and the dispatch card is set to
        // null.
        ArrayList<PayCardBean> payCardBeanList = payDB.getCreditCardListByTypes(creditTypeList, 0);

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
        // Exactly one baggage layout is visible. The B320 one replaces the normal one under the
        // same condition used in setAirportPickupB320Setting.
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

        // Non-airport, non-partner prepay bookings cannot use pay UI 0 or -1. Those are replaced
        // by new PayMethod(1).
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

        Intent intent = new Intent(this.activity, BookingEstimateActivity.class);
        Bundle b = new Bundle();
        b.putString("type", this.bookingSetting.getTypes());
        b.putString("date", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(this.calendar.getTime()));
        b.putString("inTime", this.bookingSetting.getTypes());
        b.putString("fightNumber", this.editFlight.getText().toString());
        b.putSerializable("msgTemplate", this.bookingSetting.getMsgTemplate());
        b.putSerializable("point", this.point);
        // Both name parts empty gives "". Otherwise it is family name + name + the backspace
        // character "\b" + title.
        b.putString("name", (this.app.getMemberProfile().getFamilyName().length() > 0 || this.app.getMemberProfile().getName().length() > 0) ?
                this.app.getMemberProfile().getFamilyName() + this.app.getMemberProfile().getName() + "\b" + this.app.getMemberProfile().getTitleString()
                : "");

        b.putSerializable("pay", this.selectedPaymethod);
        b.putString("phone", this.phone);
        b.putString("carType", this.carTypeAdapter.getSelectedItem().getName());
        // The counters must hold plain integers. Integer.valueOf throws NumberFormatException on
        // any other text.
        b.putInt("passengers", Integer.valueOf(this.textPassengerNum.getText().toString()));
        b.putInt("baggage", Integer.valueOf(this.textBaggageNum.getText().toString()));
        b.putBoolean("isPrepay", isAdmissibles);
        b.putString("memo", "");
        // jsonBook is added only when non-null, so the estimate screen must handle the key being
        // absent.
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

        if (this.calendar == null) {
            return;
        }

        long subNow = this.calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        // The limit is 5 * 60000L = 300000 ms. A time under five minutes ahead, or already past,
        // counts as an immediate booking and sets inTime to "即時".
        if (subNow < 5 * 60000L) {
            this.inTime = "即時";
            if (this.bookingType.equals("AirportPickUp")) {
                (this.calendar = Calendar.getInstance()).add(12, 6);
                SpannableStringBuilder builder = new SpannableStringBuilder(this.app.getString(R.string.booking_title)).append(" ");
                int start = builder.length();
                builder.append(String.format("%d/%02d/%02d", this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.DAY_OF_MONTH))).append(" ");

                //B320班機
                builder.append((this.bookingType.equals("AirportPickUp") && this.point != null && this.point.get(0) != null && !this.point.get(0).isB320() &&
                        dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER) ? "" :
                        String.format("%02d:%02d", this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE)));
                // The span starts after the title and its space, so only the date and time are
                // coloured. The colour resource depends on the appTypeNew string.
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), "173".equals(this.app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.textDate.setText(builder);
            } else {
                // Non-airport immediate bookings reset nothing. They show a prompt to pick a time,
                // with the whole text coloured.
                SpannableStringBuilder builder = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), "173".equals(this.app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textDate.setText(builder);
            }
        } else { //預訂情況下
            SpannableStringBuilder builder = (new SpannableStringBuilder(this.app.getString(R.string.booking_title))).append(" ");
            int start = builder.length();
            builder.append(String.format("%d/%02d/%02d", this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.DAY_OF_MONTH))).append(" ");
            //B320班機
            builder.append((this.bookingType.equals("AirportPickUp") && this.point != null && this.point.get(0) != null && !this.point.get(0).isB320() &&
                    dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER) ? ""
                    : String.format("%02d:%02d", this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE)));
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), "173".equals(this.app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A scheduled booking clears inTime so it is not sent as immediate.
            this.inTime = "";
            this.textDate.setText(builder);
        }
    }

    private void addTip(){
        BookingSelectedAlertFragment fragment = new BookingSelectedAlertFragment();
        Bundle bundle = new Bundle();
        // Tip choices are passed as strings.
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

    /**
     * Builds the extra-fee id array sent with the booking.
     */
    public JSONArray otherFeeToJson() {

        ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < this.otherFees.size(); ++i) {
            items.add(otherFees.get(i).getId());
        }


        //迎賓接機
        if ((isPickupWelcomeSign && editWelcomeSignTitle.getText().toString().length() > 0) ||
                editWelcomeSignMsg.getText().toString().length() > 0) {
            // Id 208 is the welcome-sign fee.
            items.add(208);
        }

        // Ids keep the order of otherFees, followed by 208 when added. With no fees and no welcome
        // sign, the result is an empty array.
        JSONArray otherFee = new JSONArray();
        for (Integer id : items) {
            otherFee.put(id);
        }
        return otherFee;
    }
}
