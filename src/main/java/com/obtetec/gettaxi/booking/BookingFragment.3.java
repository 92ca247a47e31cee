package com.obtetec.gettaxi.booking;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Keeps direct references to the booking layout's widgets, which findView fills in by searching
 * root.
 */
public class BookingFragment extends BaseFragment {

    // UI
    private View root;
    /**
     * These fields stay null until findView runs, so reading one earlier yields null.
     */
    private View viewDate;
    private TextView textDate;
    private EditText editOrigin;
    private EditText editDestination;
    private RecyclerView listDestination;
    private TextView textOriginInfo;
    private MtaxiButton btnOriginAddInfo;
    private LinearLayout originReceiverInfoLayout;
    private TextView textDestInfo;
    private MtaxiButton btnDestAddInfo;
    private LinearLayout destReceiverInfoLayout;
    private TextView textDeliveryNote;
    private LinearLayout layoutDateType;
    private RecyclerView listDateType;
    private MtaxiButton btnDriverMsg;
    private RecyclerView listCarType;
    private EditText editHours;
    private TextView textPassengerNum;
    private TextView textBaggageNum;
    private MtaxiButton btnPassengerMinus;
    private MtaxiButton btnPassengerPlus;
    private MtaxiButton btnSmallBaggageMinus;
    private MtaxiButton btnSmallBaggagePlus;
    private MtaxiButton btnMediumBaggageMinus;
    private MtaxiButton btnMediumBaggagePlus;
    private MtaxiButton btnLargeBaggageMinus;
    private MtaxiButton btnLargeBaggagePlus;
    private TextView textSmallBaggageNumber;
    private TextView textMediumBaggageNumber;
    private TextView textLargeBaggageNumber;
    private MtaxiButton btnBaggagePlus;
    private MtaxiButton btnBaggageMinus;
    private TextView btnName;
    private View viewContact;
    private TextView textContact;
    private MtaxiButton btnPayMethod;
    private LinearLayout layoutDiscount;
    private LinearLayout layoutDiscountPending;
    private TextView textDiscountTitle;
    private MtaxiButton btnCheckState;
    private MtaxiButton btnComplete;
    private TextView textDiscountBalance;
    private TextView textDiscountPendingBalance;
    private LinearLayout viewSigning;
    private TextView textSigning;
    private LinearLayout btnSigning;
    private TextView textCouponBalance;
    private LinearLayout layoutPaymethod;
    private LinearLayout layoutPay;
    private LinearLayout pointLayout;
    private LinearLayout hoursLayout;
    private LinearLayout checkBoxLayout;
    private LinearLayout otherFeeLayout;
    private LinearLayout carTypeLayout;
    private TextView textTitlePassenger;
    private LinearLayout passengerLayout;
    private LinearLayout layoutBaggage;
    private LinearLayout layoutBaggageB320;
    private TextView textBaggageDesc;
    private TextView textAirportNote;
    private LinearLayout layoutFlight;
    private EditText editFlight;
    private TextView textChangPaymethod;
    private LinearLayout layoutDrvMessage;
    private LinearLayout layoutWelcomeSign;
    private CheckBox welcomeSignCheckBox;
    private EditText editWelcomeSignTitle;
    private EditText editWelcomeSignMsg;
    private TextView textWelcomeSignTitle;
    private NestedScrollView nestedScrollView;
    private MtaxiButton btnSettingContact;


    /**
     * Looks up every widget below inside root, so root must already hold the inflated layout; if
     * root is null, the first lookup throws NullPointerException. findViewById returns null for an
     * id that is not in root's hierarchy, and casting null succeeds. A missing id therefore fails
     * later, as a NullPointerException where the field is used, not here. If root is replaced by a
     * fresh inflation, this must run again, or the fields keep pointing at the old views.
     */
    private void findView() {
        // No cast is applied here, so the element for this id may be any View type, but only View
        // methods can be called through the field.
        viewDate = root.findViewById(R.id.view_date);
        textDate = (TextView) root.findViewById(R.id.text_date);
        editOrigin = (EditText) root.findViewById(R.id.edit_origin);
        editDestination = (EditText) root.findViewById(R.id.edit_destination);
        listDestination = (RecyclerView) root.findViewById(R.id.list_destination);
        layoutDateType = (LinearLayout) root.findViewById(R.id.layout_date_type);
        listDateType = (RecyclerView) root.findViewById(R.id.list_date_type);
        // Each MtaxiButton cast requires the element with that id to be an MtaxiButton or a
        // subclass; any other view type throws ClassCastException at the cast.
        btnDriverMsg = (MtaxiButton) root.findViewById(R.id.btn_driver_message);
        listCarType = (RecyclerView) root.findViewById(R.id.list_car_type);
        textPassengerNum = (TextView) root.findViewById(R.id.text_passenger_number);
        textBaggageNum = (TextView) root.findViewById(R.id.text_baggage_number);
        btnPassengerMinus = (MtaxiButton) root.findViewById(R.id.btn_passenger_minus);
        btnPassengerPlus = (MtaxiButton) root.findViewById(R.id.btn_passenger_plus);
        btnBaggagePlus = (MtaxiButton) root.findViewById(R.id.btn_baggage_plus);
        btnBaggageMinus = (MtaxiButton) root.findViewById(R.id.btn_baggage_minus);
        // Although named as a button, this field is looked up as a TextView, so the layout element
        // only has to be a TextView or a subclass. MtaxiButton-specific methods are not available
        // through this field.
        btnName = (TextView) root.findViewById(R.id.btn_name);
        // Like viewDate, this stays an uncast View, so its layout element can change type freely.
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
        // Both signing ids are cast to LinearLayout, btnSigning included, so the layout must keep
        // LinearLayout or a subclass for each of them.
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
        // This must be the androidx NestedScrollView or a subclass; a platform ScrollView at this
        // id would throw ClassCastException.
        nestedScrollView = (NestedScrollView) root.findViewById(R.id.nested_scroll_view);
        btnSettingContact = (MtaxiButton) root.findViewById(R.id.btn_setting_contact);

    }


}
