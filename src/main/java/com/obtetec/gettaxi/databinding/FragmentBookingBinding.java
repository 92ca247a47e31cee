/*
 * Binds the views of the fragment_booking layout to typed final fields, so callers reach each view
 * without their own findViewById calls. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an already inflated root straight to bind.
 * bind looks up each required id below the root in a fixed order. At the first id it cannot find,
 * it throws with that id's resource name; otherwise it hands every found view to the private
 * constructor. The resulting object only holds references: it sets no listeners, adapters or text,
 * and the root returned by getRoot is the same CoordinatorLayout stored in viewContainer.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Immutable holder of view references for one inflated copy of the layout. Each instance is tied
 * to the root it was bound from, so inflating twice gives two independent bindings, each pointing
 * at its own set of view objects.
 */
public final class FragmentBookingBinding implements ViewBinding {
  /**
   * The layout's top-level view, stored after bind casts it to CoordinatorLayout. If the root is
   * any other type, bind throws ClassCastException before any binding exists, so this field always
   * holds a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each MtaxiButton field is the object found under its id below the root, stored as found. The
   * binding attaches no click handling, so behaviour has to be wired by callers after bind
   * returns.
   */
  @NonNull
  public final MtaxiButton btnBaggageMinus;

  @NonNull
  public final MtaxiButton btnBaggagePlus;

  @NonNull
  public final MtaxiButton btnCheckState;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnCustomRoute;

  @NonNull
  public final MtaxiButton btnDestAddInfo;

  @NonNull
  public final MtaxiButton btnDriverMessage;

  @NonNull
  public final MtaxiButton btnLargeBaggageMinus;

  @NonNull
  public final MtaxiButton btnLargeBaggagePlus;

  @NonNull
  public final MtaxiButton btnMediumBaggageMinus;

  @NonNull
  public final MtaxiButton btnMediumBaggagePlus;

  @NonNull
  public final MtaxiButton btnName;

  @NonNull
  public final MtaxiButton btnOriginAddInfo;

  @NonNull
  public final MtaxiButton btnOtherRoute;

  @NonNull
  public final MtaxiButton btnPassengerMinus;

  @NonNull
  public final MtaxiButton btnPassengerPlus;

  @NonNull
  public final MtaxiButton btnPaymethod;

  @NonNull
  public final MtaxiButton btnSettingContact;

  /**
   * Declared as LinearLayout rather than MtaxiButton because bind looks up btn_signing with that
   * type. Callers only get what LinearLayout and View offer on it, such as a click listener set
   * through View.
   */
  @NonNull
  public final LinearLayout btnSigning;

  @NonNull
  public final MtaxiButton btnSmallBaggageMinus;

  @NonNull
  public final MtaxiButton btnSmallBaggagePlus;

  @NonNull
  public final LinearLayout carTypeLayout;

  @NonNull
  public final LinearLayout checkBoxLayout;

  /**
   * Found by id like the other fields; bind neither reads nor sets its checked state, so that
   * state starts as whatever the layout declares.
   */
  @NonNull
  public final CheckBox checkboxBonus;

  @NonNull
  public final LinearLayout destReceiverInfoLayout;

  /**
   * The EditText fields are references only. Any text they hold comes from the layout or from
   * later code, since nothing in this binding reads or writes their contents.
   */
  @NonNull
  public final EditText editDestination;

  @NonNull
  public final EditText editDrvMessage;

  @NonNull
  public final EditText editFlight;

  @NonNull
  public final EditText editHours;

  @NonNull
  public final EditText editOrigin;

  @NonNull
  public final EditText editWelcomeSignMsg;

  @NonNull
  public final EditText editWelcomeSignTitle;

  /**
   * The only ImageView in the binding; bind stores it without setting any drawable, so its image
   * is whatever the layout declares.
   */
  @NonNull
  public final ImageView imgDateArrowDown;

  @NonNull
  public final LinearLayout layoutBaggage;

  @NonNull
  public final LinearLayout layoutBaggageB320;

  @NonNull
  public final LinearLayout layoutDateType;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final LinearLayout layoutDiscountPending;

  @NonNull
  public final LinearLayout layoutDrvMessage;

  @NonNull
  public final LinearLayout layoutFlight;

  @NonNull
  public final LinearLayout layoutHours;

  @NonNull
  public final LinearLayout layoutPay;

  @NonNull
  public final LinearLayout layoutPaymethod;

  @NonNull
  public final LinearLayout layoutSelected;

  @NonNull
  public final LinearLayout layoutWelcomeSign;

  /**
   * None of the three RecyclerView fields gets an adapter or layout manager here. Code using them
   * must set both before any items can be laid out or shown.
   */
  @NonNull
  public final RecyclerView listCarType;

  @NonNull
  public final RecyclerView listDateType;

  @NonNull
  public final RecyclerView listDestination;

  /**
   * Looked up below the root like the other fields, so it is a descendant of the CoordinatorLayout
   * and never the root itself.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout originReceiverInfoLayout;

  @NonNull
  public final LinearLayout otherFeeLayout;

  @NonNull
  public final LinearLayout passengerLayout;

  @NonNull
  public final LinearLayout pointLayout;

  /**
   * The TextView fields are found by id and kept as-is; any counts, balances or notes they display
   * must be written into them by callers after bind.
   */
  @NonNull
  public final TextView textAirportNote;

  @NonNull
  public final TextView textBaggageDesc;

  @NonNull
  public final TextView textBaggageNumber;

  @NonNull
  public final TextView textChangePaymethod;

  @NonNull
  public final TextView textContact;

  @NonNull
  public final TextView textCouponBalance;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDeliveryNote;

  @NonNull
  public final TextView textDestInfo;

  @NonNull
  public final TextView textDiscountBalance;

  @NonNull
  public final TextView textDiscountPendingBalance;

  @NonNull
  public final TextView textDiscountTitle;

  @NonNull
  public final TextView textLargeBaggageDesc;

  @NonNull
  public final TextView textLargeBaggageNumber;

  @NonNull
  public final TextView textMediumBaggageDesc;

  @NonNull
  public final TextView textMediumBaggageNumber;

  @NonNull
  public final TextView textOriginInfo;

  @NonNull
  public final TextView textPassengerNumber;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final TextView textSmallBaggageDesc;

  @NonNull
  public final TextView textSmallBaggageNumber;

  @NonNull
  public final TextView textTitlePassenger;

  @NonNull
  public final TextView textWelcomeSignTitle;

  /**
   * Typed as plain View because bind stores the R.id.view lookup with no narrower type. Only View
   * methods are available through this field.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ConstraintLayout viewContact;

  /**
   * Same object as rootView. bind fills this field by casting the root itself instead of looking
   * up an id, so getRoot() and viewContainer are two references to one view.
   */
  @NonNull
  public final CoordinatorLayout viewContainer;

  @NonNull
  public final ConstraintLayout viewDate;

  @NonNull
  public final LinearLayout viewPaymethod;

  @NonNull
  public final LinearLayout viewSigning;

  @NonNull
  public final CheckBox welcomeSignCheckbox;

  /**
   * Private, so bind is the only way to create an instance. Every parameter is non-null by
   * contract, because bind calls this only after all lookups have returned a view.
   */
  private FragmentBookingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MtaxiButton btnBaggageMinus, @NonNull MtaxiButton btnBaggagePlus,
      @NonNull MtaxiButton btnCheckState, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnCustomRoute, @NonNull MtaxiButton btnDestAddInfo,
      @NonNull MtaxiButton btnDriverMessage, @NonNull MtaxiButton btnLargeBaggageMinus,
      @NonNull MtaxiButton btnLargeBaggagePlus, @NonNull MtaxiButton btnMediumBaggageMinus,
      @NonNull MtaxiButton btnMediumBaggagePlus, @NonNull MtaxiButton btnName,
      @NonNull MtaxiButton btnOriginAddInfo, @NonNull MtaxiButton btnOtherRoute,
      @NonNull MtaxiButton btnPassengerMinus, @NonNull MtaxiButton btnPassengerPlus,
      @NonNull MtaxiButton btnPaymethod, @NonNull MtaxiButton btnSettingContact,
      @NonNull LinearLayout btnSigning, @NonNull MtaxiButton btnSmallBaggageMinus,
      @NonNull MtaxiButton btnSmallBaggagePlus, @NonNull LinearLayout carTypeLayout,
      @NonNull LinearLayout checkBoxLayout, @NonNull CheckBox checkboxBonus,
      @NonNull LinearLayout destReceiverInfoLayout, @NonNull EditText editDestination,
      @NonNull EditText editDrvMessage, @NonNull EditText editFlight, @NonNull EditText editHours,
      @NonNull EditText editOrigin, @NonNull EditText editWelcomeSignMsg,
      @NonNull EditText editWelcomeSignTitle, @NonNull ImageView imgDateArrowDown,
      @NonNull LinearLayout layoutBaggage, @NonNull LinearLayout layoutBaggageB320,
      @NonNull LinearLayout layoutDateType, @NonNull LinearLayout layoutDiscount,
      @NonNull LinearLayout layoutDiscountPending, @NonNull LinearLayout layoutDrvMessage,
      @NonNull LinearLayout layoutFlight, @NonNull LinearLayout layoutHours,
      @NonNull LinearLayout layoutPay, @NonNull LinearLayout layoutPaymethod,
      @NonNull LinearLayout layoutSelected, @NonNull LinearLayout layoutWelcomeSign,
      @NonNull RecyclerView listCarType, @NonNull RecyclerView listDateType,
      @NonNull RecyclerView listDestination, @NonNull NestedScrollView nestedScrollView,
      @NonNull LinearLayout originReceiverInfoLayout, @NonNull LinearLayout otherFeeLayout,
      @NonNull LinearLayout passengerLayout, @NonNull LinearLayout pointLayout,
      @NonNull TextView textAirportNote, @NonNull TextView textBaggageDesc,
      @NonNull TextView textBaggageNumber, @NonNull TextView textChangePaymethod,
      @NonNull TextView textContact, @NonNull TextView textCouponBalance,
      @NonNull TextView textDate, @NonNull TextView textDeliveryNote, @NonNull TextView textDestInfo,
      @NonNull TextView textDiscountBalance, @NonNull TextView textDiscountPendingBalance,
      @NonNull TextView textDiscountTitle, @NonNull TextView textLargeBaggageDesc,
      @NonNull TextView textLargeBaggageNumber, @NonNull TextView textMediumBaggageDesc,
      @NonNull TextView textMediumBaggageNumber, @NonNull TextView textOriginInfo,
      @NonNull TextView textPassengerNumber, @NonNull TextView textSigning,
      @NonNull TextView textSmallBaggageDesc, @NonNull TextView textSmallBaggageNumber,
      @NonNull TextView textTitlePassenger, @NonNull TextView textWelcomeSignTitle,
      @NonNull View view, @NonNull ConstraintLayout viewContact,
      @NonNull CoordinatorLayout viewContainer, @NonNull ConstraintLayout viewDate,
      @NonNull LinearLayout viewPaymethod, @NonNull LinearLayout viewSigning,
      @NonNull CheckBox welcomeSignCheckbox) {
    // Plain assignments with no null checks. The @NonNull annotations on the fields hold only
    // because bind has already rejected every missing view before reaching this constructor.
    this.rootView = rootView;
    this.btnBaggageMinus = btnBaggageMinus;
    this.btnBaggagePlus = btnBaggagePlus;
    this.btnCheckState = btnCheckState;
    this.btnComplete = btnComplete;
    this.btnCustomRoute = btnCustomRoute;
    this.btnDestAddInfo = btnDestAddInfo;
    this.btnDriverMessage = btnDriverMessage;
    this.btnLargeBaggageMinus = btnLargeBaggageMinus;
    this.btnLargeBaggagePlus = btnLargeBaggagePlus;
    this.btnMediumBaggageMinus = btnMediumBaggageMinus;
    this.btnMediumBaggagePlus = btnMediumBaggagePlus;
    this.btnName = btnName;
    this.btnOriginAddInfo = btnOriginAddInfo;
    this.btnOtherRoute = btnOtherRoute;
    this.btnPassengerMinus = btnPassengerMinus;
    this.btnPassengerPlus = btnPassengerPlus;
    this.btnPaymethod = btnPaymethod;
    this.btnSettingContact = btnSettingContact;
    this.btnSigning = btnSigning;
    this.btnSmallBaggageMinus = btnSmallBaggageMinus;
    this.btnSmallBaggagePlus = btnSmallBaggagePlus;
    this.carTypeLayout = carTypeLayout;
    this.checkBoxLayout = checkBoxLayout;
    this.checkboxBonus = checkboxBonus;
    this.destReceiverInfoLayout = destReceiverInfoLayout;
    this.editDestination = editDestination;
    this.editDrvMessage = editDrvMessage;
    this.editFlight = editFlight;
    this.editHours = editHours;
    this.editOrigin = editOrigin;
    this.editWelcomeSignMsg = editWelcomeSignMsg;
    this.editWelcomeSignTitle = editWelcomeSignTitle;
    this.imgDateArrowDown = imgDateArrowDown;
    this.layoutBaggage = layoutBaggage;
    this.layoutBaggageB320 = layoutBaggageB320;
    this.layoutDateType = layoutDateType;
    this.layoutDiscount = layoutDiscount;
    this.layoutDiscountPending = layoutDiscountPending;
    this.layoutDrvMessage = layoutDrvMessage;
    this.layoutFlight = layoutFlight;
    this.layoutHours = layoutHours;
    this.layoutPay = layoutPay;
    this.layoutPaymethod = layoutPaymethod;
    this.layoutSelected = layoutSelected;
    this.layoutWelcomeSign = layoutWelcomeSign;
    this.listCarType = listCarType;
    this.listDateType = listDateType;
    this.listDestination = listDestination;
    this.nestedScrollView = nestedScrollView;
    this.originReceiverInfoLayout = originReceiverInfoLayout;
    this.otherFeeLayout = otherFeeLayout;
    this.passengerLayout = passengerLayout;
    this.pointLayout = pointLayout;
    this.textAirportNote = textAirportNote;
    this.textBaggageDesc = textBaggageDesc;
    this.textBaggageNumber = textBaggageNumber;
    this.textChangePaymethod = textChangePaymethod;
    this.textContact = textContact;
    this.textCouponBalance = textCouponBalance;
    this.textDate = textDate;
    this.textDeliveryNote = textDeliveryNote;
    this.textDestInfo = textDestInfo;
    this.textDiscountBalance = textDiscountBalance;
    this.textDiscountPendingBalance = textDiscountPendingBalance;
    this.textDiscountTitle = textDiscountTitle;
    this.textLargeBaggageDesc = textLargeBaggageDesc;
    this.textLargeBaggageNumber = textLargeBaggageNumber;
    this.textMediumBaggageDesc = textMediumBaggageDesc;
    this.textMediumBaggageNumber = textMediumBaggageNumber;
    this.textOriginInfo = textOriginInfo;
    this.textPassengerNumber = textPassengerNumber;
    this.textSigning = textSigning;
    this.textSmallBaggageDesc = textSmallBaggageDesc;
    this.textSmallBaggageNumber = textSmallBaggageNumber;
    this.textTitlePassenger = textTitlePassenger;
    this.textWelcomeSignTitle = textWelcomeSignTitle;
    this.view = view;
    this.viewContact = viewContact;
    this.viewContainer = viewContainer;
    this.viewDate = viewDate;
    this.viewPaymethod = viewPaymethod;
    this.viewSigning = viewSigning;
    this.welcomeSignCheckbox = welcomeSignCheckbox;
  }

  /**
   * Required by ViewBinding, which declares getRoot as returning View. The override narrows the
   * return type to CoordinatorLayout, so callers get the concrete root type without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the stored root, the same instance bind received. Repeated calls therefore always
    // return the identical view and never inflate anything.
    return rootView;
  }

  /**
   * Convenience overload with no parent. With a null parent the inflater has no container to build
   * layout parameters for the layout's root element, so the returned root carries none until it is
   * added somewhere.
   */
  @NonNull
  public static FragmentBookingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false; the null parent is never dereferenced
    // because the attach step is skipped.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a fresh copy of the layout and binds it. A true attachToParent requires a non-null
   * parent, because the attach step calls addView on it directly.
   */
  @NonNull
  public static FragmentBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent but told not to attach. This lets parent shape the root's
    // layout parameters while the explicit addView below does the attaching, so the root is added
    // to parent at most once.
    View root = inflater.inflate(R.layout.fragment_booking, parent, false);
    // With attachToParent true and a null parent, this path throws NullPointerException at
    // addView, after inflation has already happened. parent may be null only when the flag is
    // false.
    if (attachToParent) {
      // Attaches the root at the end of parent's children, since addView is called with no index.
      parent.addView(root);
    }
    // bind runs after the attach step. If a required id is missing, bind throws while the inflated
    // root stays attached to parent.
    return bind(root);
  }

  /**
   * Works on any view the caller already has, not only on roots inflated through inflate. The view
   * must be a CoordinatorLayout, and every required id must exist among its descendants; otherwise
   * bind throws instead of returning a partial binding.
   */
  @NonNull
  public static FragmentBookingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id, which is then reported.
    int id;
    // The labeled block lets every failed lookup jump to the single error path after it. The
    // locals declared inside are out of scope once control leaves, which is why the constructor
    // call sits inside the block.
    missingId: {
      // id is assigned before each lookup. If the lookup returns null and control breaks out, id
      // still holds the id of the view that was absent, and the error message is built from it.
      id = R.id.btn_baggage_minus;
      // findChildViewById returns a generic type, so assigning the result to a MtaxiButton local
      // inserts a cast. A view of another class under this id would throw ClassCastException here
      // rather than a missing-id error.
      MtaxiButton btnBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_baggage_plus;
      MtaxiButton btnBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnBaggagePlus == null) {
        break missingId;
      }

      id = R.id.btn_checkState;
      MtaxiButton btnCheckState = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckState == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_custom_route;
      MtaxiButton btnCustomRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomRoute == null) {
        break missingId;
      }

      id = R.id.btn_dest_add_info;
      MtaxiButton btnDestAddInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDestAddInfo == null) {
        break missingId;
      }

      id = R.id.btn_driver_message;
      MtaxiButton btnDriverMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverMessage == null) {
        break missingId;
      }

      id = R.id.btn_large_baggage_minus;
      MtaxiButton btnLargeBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnLargeBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_large_baggage_plus;
      MtaxiButton btnLargeBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnLargeBaggagePlus == null) {
        break missingId;
      }

      id = R.id.btn_medium_baggage_minus;
      MtaxiButton btnMediumBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMediumBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_medium_baggage_plus;
      MtaxiButton btnMediumBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnMediumBaggagePlus == null) {
        break missingId;
      }

      id = R.id.btn_name;
      MtaxiButton btnName = ViewBindings.findChildViewById(rootView, id);
      if (btnName == null) {
        break missingId;
      }

      id = R.id.btn_origin_add_info;
      MtaxiButton btnOriginAddInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginAddInfo == null) {
        break missingId;
      }

      id = R.id.btn_other_route;
      MtaxiButton btnOtherRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherRoute == null) {
        break missingId;
      }

      id = R.id.btn_passenger_minus;
      MtaxiButton btnPassengerMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnPassengerMinus == null) {
        break missingId;
      }

      id = R.id.btn_passenger_plus;
      MtaxiButton btnPassengerPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPassengerPlus == null) {
        break missingId;
      }

      id = R.id.btn_paymethod;
      MtaxiButton btnPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymethod == null) {
        break missingId;
      }

      id = R.id.btn_setting_contact;
      MtaxiButton btnSettingContact = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingContact == null) {
        break missingId;
      }

      // The same lookup pattern as the buttons, but the result is cast to LinearLayout. Whatever
      // view the layout places under btn_signing must be a LinearLayout or a subclass of it.
      id = R.id.btn_signing;
      LinearLayout btnSigning = ViewBindings.findChildViewById(rootView, id);
      if (btnSigning == null) {
        break missingId;
      }

      id = R.id.btn_small_baggage_minus;
      MtaxiButton btnSmallBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnSmallBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_small_baggage_plus;
      MtaxiButton btnSmallBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnSmallBaggagePlus == null) {
        break missingId;
      }

      id = R.id.car_type_layout;
      LinearLayout carTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (carTypeLayout == null) {
        break missingId;
      }

      id = R.id.check_box_layout;
      LinearLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLayout == null) {
        break missingId;
      }

      // A null result here means no CheckBox-compatible view with this id exists below the root.
      // Lookups after this point never run in that case.
      id = R.id.checkbox_bonus;
      CheckBox checkboxBonus = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBonus == null) {
        break missingId;
      }

      id = R.id.dest_receiver_info_layout;
      LinearLayout destReceiverInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (destReceiverInfoLayout == null) {
        break missingId;
      }

      id = R.id.edit_destination;
      EditText editDestination = ViewBindings.findChildViewById(rootView, id);
      if (editDestination == null) {
        break missingId;
      }

      id = R.id.edit_drv_message;
      EditText editDrvMessage = ViewBindings.findChildViewById(rootView, id);
      if (editDrvMessage == null) {
        break missingId;
      }

      id = R.id.edit_flight;
      EditText editFlight = ViewBindings.findChildViewById(rootView, id);
      if (editFlight == null) {
        break missingId;
      }

      id = R.id.edit_hours;
      EditText editHours = ViewBindings.findChildViewById(rootView, id);
      if (editHours == null) {
        break missingId;
      }

      id = R.id.edit_origin;
      EditText editOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editOrigin == null) {
        break missingId;
      }

      id = R.id.edit_welcome_sign_msg;
      EditText editWelcomeSignMsg = ViewBindings.findChildViewById(rootView, id);
      if (editWelcomeSignMsg == null) {
        break missingId;
      }

      id = R.id.edit_welcome_sign_title;
      EditText editWelcomeSignTitle = ViewBindings.findChildViewById(rootView, id);
      if (editWelcomeSignTitle == null) {
        break missingId;
      }

      // The lookup order follows a fixed sequence. With two ids missing, the error always names
      // the one checked earlier, for example this ImageView before any later text view.
      id = R.id.img_date_arrow_down;
      ImageView imgDateArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (imgDateArrowDown == null) {
        break missingId;
      }

      id = R.id.layout_baggage;
      LinearLayout layoutBaggage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaggage == null) {
        break missingId;
      }

      id = R.id.layout_baggage_B320;
      LinearLayout layoutBaggageB320 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaggageB320 == null) {
        break missingId;
      }

      id = R.id.layout_date_type;
      LinearLayout layoutDateType = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateType == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.layout_discount_pending;
      LinearLayout layoutDiscountPending = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscountPending == null) {
        break missingId;
      }

      id = R.id.layout_drv_message;
      LinearLayout layoutDrvMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrvMessage == null) {
        break missingId;
      }

      id = R.id.layout_flight;
      LinearLayout layoutFlight = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlight == null) {
        break missingId;
      }

      id = R.id.layout_hours;
      LinearLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
      if (layoutHours == null) {
        break missingId;
      }

      id = R.id.layout_pay;
      LinearLayout layoutPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPay == null) {
        break missingId;
      }

      id = R.id.layout_paymethod;
      LinearLayout layoutPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethod == null) {
        break missingId;
      }

      id = R.id.layout_selected;
      LinearLayout layoutSelected = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelected == null) {
        break missingId;
      }

      id = R.id.layout_welcome_sign;
      LinearLayout layoutWelcomeSign = ViewBindings.findChildViewById(rootView, id);
      if (layoutWelcomeSign == null) {
        break missingId;
      }

      // RecyclerView lookups follow the same pattern. Finding the view says nothing about its
      // contents, which stay empty until an adapter is attached elsewhere.
      id = R.id.list_car_type;
      RecyclerView listCarType = ViewBindings.findChildViewById(rootView, id);
      if (listCarType == null) {
        break missingId;
      }

      id = R.id.list_date_type;
      RecyclerView listDateType = ViewBindings.findChildViewById(rootView, id);
      if (listDateType == null) {
        break missingId;
      }

      id = R.id.list_destination;
      RecyclerView listDestination = ViewBindings.findChildViewById(rootView, id);
      if (listDestination == null) {
        break missingId;
      }

      // Resolved by id from the root like the other fields. Views inside the scroll view are still
      // found directly from the root, because the search is not limited to one level.
      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.origin_receiver_info_layout;
      LinearLayout originReceiverInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (originReceiverInfoLayout == null) {
        break missingId;
      }

      id = R.id.other_fee_layout;
      LinearLayout otherFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherFeeLayout == null) {
        break missingId;
      }

      id = R.id.passenger_layout;
      LinearLayout passengerLayout = ViewBindings.findChildViewById(rootView, id);
      if (passengerLayout == null) {
        break missingId;
      }

      id = R.id.point_layout;
      LinearLayout pointLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointLayout == null) {
        break missingId;
      }

      // The run of TextView lookups below follows the same order as the fields; each one ends bind
      // early if its id is absent.
      id = R.id.text_airport_note;
      TextView textAirportNote = ViewBindings.findChildViewById(rootView, id);
      if (textAirportNote == null) {
        break missingId;
      }

      id = R.id.text_baggage_desc;
      TextView textBaggageDesc = ViewBindings.findChildViewById(rootView, id);
      if (textBaggageDesc == null) {
        break missingId;
      }

      id = R.id.text_baggage_number;
      TextView textBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_change_paymethod;
      TextView textChangePaymethod = ViewBindings.findChildViewById(rootView, id);
      if (textChangePaymethod == null) {
        break missingId;
      }

      id = R.id.text_contact;
      TextView textContact = ViewBindings.findChildViewById(rootView, id);
      if (textContact == null) {
        break missingId;
      }

      id = R.id.text_coupon_balance;
      TextView textCouponBalance = ViewBindings.findChildViewById(rootView, id);
      if (textCouponBalance == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_delivery_note;
      TextView textDeliveryNote = ViewBindings.findChildViewById(rootView, id);
      if (textDeliveryNote == null) {
        break missingId;
      }

      id = R.id.text_dest_info;
      TextView textDestInfo = ViewBindings.findChildViewById(rootView, id);
      if (textDestInfo == null) {
        break missingId;
      }

      id = R.id.text_discount_balance;
      TextView textDiscountBalance = ViewBindings.findChildViewById(rootView, id);
      if (textDiscountBalance == null) {
        break missingId;
      }

      id = R.id.text_discount_pending_balance;
      TextView textDiscountPendingBalance = ViewBindings.findChildViewById(rootView, id);
      if (textDiscountPendingBalance == null) {
        break missingId;
      }

      id = R.id.text_discount_title;
      TextView textDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDiscountTitle == null) {
        break missingId;
      }

      id = R.id.text_large_baggage_desc;
      TextView textLargeBaggageDesc = ViewBindings.findChildViewById(rootView, id);
      if (textLargeBaggageDesc == null) {
        break missingId;
      }

      id = R.id.text_large_baggage_number;
      TextView textLargeBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textLargeBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_medium_baggage_desc;
      TextView textMediumBaggageDesc = ViewBindings.findChildViewById(rootView, id);
      if (textMediumBaggageDesc == null) {
        break missingId;
      }

      id = R.id.text_medium_baggage_number;
      TextView textMediumBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textMediumBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_origin_info;
      TextView textOriginInfo = ViewBindings.findChildViewById(rootView, id);
      if (textOriginInfo == null) {
        break missingId;
      }

      id = R.id.text_passenger_number;
      TextView textPassengerNumber = ViewBindings.findChildViewById(rootView, id);
      if (textPassengerNumber == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      id = R.id.text_small_baggage_desc;
      TextView textSmallBaggageDesc = ViewBindings.findChildViewById(rootView, id);
      if (textSmallBaggageDesc == null) {
        break missingId;
      }

      id = R.id.text_small_baggage_number;
      TextView textSmallBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (textSmallBaggageNumber == null) {
        break missingId;
      }

      id = R.id.text_title_passenger;
      TextView textTitlePassenger = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePassenger == null) {
        break missingId;
      }

      id = R.id.text_welcome_sign_title;
      TextView textWelcomeSignTitle = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeSignTitle == null) {
        break missingId;
      }

      // The id is literally named view, and the result is stored as a plain View, so this lookup
      // enforces only that some view carries the id, whatever its class.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_contact;
      ConstraintLayout viewContact = ViewBindings.findChildViewById(rootView, id);
      if (viewContact == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself becomes viewContainer. A root that is not a
      // CoordinatorLayout throws ClassCastException here. That happens only if every lookup above
      // has succeeded, because an earlier missing id breaks out first.
      CoordinatorLayout viewContainer = (CoordinatorLayout) rootView;

      // Lookups resume after the root cast. Placing the cast among them affects only which failure
      // a caller sees first, since either the first absent id or a wrong root type ends bind.
      id = R.id.view_date;
      ConstraintLayout viewDate = ViewBindings.findChildViewById(rootView, id);
      if (viewDate == null) {
        break missingId;
      }

      id = R.id.view_paymethod;
      LinearLayout viewPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymethod == null) {
        break missingId;
      }

      id = R.id.view_signing;
      LinearLayout viewSigning = ViewBindings.findChildViewById(rootView, id);
      if (viewSigning == null) {
        break missingId;
      }

      // The last required lookup. Reaching the constructor call below proves that every field
      // argument is non-null.
      id = R.id.welcome_sign_checkbox;
      CheckBox welcomeSignCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignCheckbox == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument. The cast cannot fail here, because the
      // same cast already succeeded when viewContainer was assigned, so rootView and viewContainer
      // end up as the same object.
      return new FragmentBookingBinding((CoordinatorLayout) rootView, btnBaggageMinus,
          btnBaggagePlus, btnCheckState, btnComplete, btnCustomRoute, btnDestAddInfo,
          btnDriverMessage, btnLargeBaggageMinus, btnLargeBaggagePlus, btnMediumBaggageMinus,
          btnMediumBaggagePlus, btnName, btnOriginAddInfo, btnOtherRoute, btnPassengerMinus,
          btnPassengerPlus, btnPaymethod, btnSettingContact, btnSigning, btnSmallBaggageMinus,
          btnSmallBaggagePlus, carTypeLayout, checkBoxLayout, checkboxBonus, destReceiverInfoLayout,
          editDestination, editDrvMessage, editFlight, editHours, editOrigin, editWelcomeSignMsg,
          editWelcomeSignTitle, imgDateArrowDown, layoutBaggage, layoutBaggageB320, layoutDateType,
          layoutDiscount, layoutDiscountPending, layoutDrvMessage, layoutFlight, layoutHours,
          layoutPay, layoutPaymethod, layoutSelected, layoutWelcomeSign, listCarType, listDateType,
          listDestination, nestedScrollView, originReceiverInfoLayout, otherFeeLayout,
          passengerLayout, pointLayout, textAirportNote, textBaggageDesc, textBaggageNumber,
          textChangePaymethod, textContact, textCouponBalance, textDate, textDeliveryNote,
          textDestInfo, textDiscountBalance, textDiscountPendingBalance, textDiscountTitle,
          textLargeBaggageDesc, textLargeBaggageNumber, textMediumBaggageDesc,
          textMediumBaggageNumber, textOriginInfo, textPassengerNumber, textSigning,
          textSmallBaggageDesc, textSmallBaggageNumber, textTitlePassenger, textWelcomeSignTitle,
          view, viewContact, viewContainer, viewDate, viewPaymethod, viewSigning,
          welcomeSignCheckbox);
    }
    // Reached only through a break, so id holds the first missing id. For example, if edit_flight
    // were absent, every lookup before it would have succeeded, id would equal R.id.edit_flight,
    // and getResourceName would return a name of the form package:id/edit_flight.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name makes the error message point at the exact view the layout lacks. The
    // message is the fixed prefix followed by that name, and no binding object is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
