/*
 * Binds the layout R.layout.fragment_booking_tour_reserve to typed fields. inflate builds the view
 * tree and passes its root to bind, which looks up each required child by id and then hands the
 * results to the private constructor to store in public final fields. Control always ends in bind,
 * whether a caller inflates here or passes in a root it inflated itself. Every lookup must succeed
 * before an instance exists, so a returned binding holds non-null references to all 41 child views
 * plus the root. The first absent id instead raises a NullPointerException naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

/**
 * Holds one view reference per required id in the layout. Instances come only from bind, because
 * the constructor is private, so a caller never sees a partly filled binding.
 */
public final class FragmentBookingTourReserveBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to LinearLayout. If the root passed to bind is some other
   * class, the cast throws ClassCastException after all child lookups have already succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final, so callers read the view directly. It is set once in the constructor and
   * never replaced, so it keeps pointing at the same view object even if that view is later
   * removed from the tree.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnBaggageMinus;

  @NonNull
  public final MtaxiButton btnBaggagePlus;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnPassengerMinus;

  @NonNull
  public final MtaxiButton btnPassengerPlus;

  @NonNull
  public final MtaxiButton btnPaymethod;

  @NonNull
  public final LinearLayout btnSigning;

  @NonNull
  public final CheckBox checkboxBonus;

  @NonNull
  public final EditText editOrigin;

  @NonNull
  public final EditText editOriginTitle;

  @NonNull
  public final ImageView imgDateArrowDown;

  /**
   * Typed as the Flexbox library's FlexboxLayout, so the layout must use that class, or a
   * subclass, at R.id.layout_desc_note for bind to succeed.
   */
  @NonNull
  public final FlexboxLayout layoutDescNote;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final LinearLayout layoutDiscountPending;

  @NonNull
  public final LinearLayout layoutOtherFee;

  @NonNull
  public final LinearLayout layoutPay;

  @NonNull
  public final LinearLayout layoutPaymethod;

  @NonNull
  public final LinearLayout passengerLayout;

  /**
   * Typed as the com.obtetec.util ClickableRecyclerView rather than a plain RecyclerView, so the
   * view at R.id.recycler_reserve_info must be that class or a subclass.
   */
  @NonNull
  public final ClickableRecyclerView recyclerReserveInfo;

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
  public final TextView textDateNow;

  @NonNull
  public final TextView textDiscountBalance;

  @NonNull
  public final TextView textDiscountPendingBalance;

  @NonNull
  public final TextView textDiscountTitle;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textOtherFee;

  @NonNull
  public final TextView textPassengerNumber;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitlePassenger;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * One of two ConstraintLayout fields, along with viewDate. As with every field here, its
   * declared class must match the widget placed under its id.
   */
  @NonNull
  public final ConstraintLayout viewContact;

  @NonNull
  public final ConstraintLayout viewDate;

  @NonNull
  public final LinearLayout viewPaymethod;

  @NonNull
  public final LinearLayout viewSigning;

  private FragmentBookingTourReserveBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnBaggageMinus,
      @NonNull MtaxiButton btnBaggagePlus, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnPassengerMinus, @NonNull MtaxiButton btnPassengerPlus,
      @NonNull MtaxiButton btnPaymethod, @NonNull LinearLayout btnSigning,
      @NonNull CheckBox checkboxBonus, @NonNull EditText editOrigin,
      @NonNull EditText editOriginTitle, @NonNull ImageView imgDateArrowDown,
      @NonNull FlexboxLayout layoutDescNote, @NonNull LinearLayout layoutDiscount,
      @NonNull LinearLayout layoutDiscountPending, @NonNull LinearLayout layoutOtherFee,
      @NonNull LinearLayout layoutPay, @NonNull LinearLayout layoutPaymethod,
      @NonNull LinearLayout passengerLayout, @NonNull ClickableRecyclerView recyclerReserveInfo,
      @NonNull TextView textBaggageDesc, @NonNull TextView textBaggageNumber,
      @NonNull TextView textChangePaymethod, @NonNull TextView textContact,
      @NonNull TextView textCouponBalance, @NonNull TextView textDate,
      @NonNull TextView textDateNow, @NonNull TextView textDiscountBalance,
      @NonNull TextView textDiscountPendingBalance, @NonNull TextView textDiscountTitle,
      @NonNull TextView textName, @NonNull TextView textOtherFee,
      @NonNull TextView textPassengerNumber, @NonNull TextView textSigning,
      @NonNull TextView textTitle, @NonNull TextView textTitlePassenger,
      @NonNull LinearLayout titleBar, @NonNull ConstraintLayout viewContact,
      @NonNull ConstraintLayout viewDate, @NonNull LinearLayout viewPaymethod,
      @NonNull LinearLayout viewSigning) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBaggageMinus = btnBaggageMinus;
    this.btnBaggagePlus = btnBaggagePlus;
    this.btnComplete = btnComplete;
    this.btnPassengerMinus = btnPassengerMinus;
    this.btnPassengerPlus = btnPassengerPlus;
    this.btnPaymethod = btnPaymethod;
    this.btnSigning = btnSigning;
    this.checkboxBonus = checkboxBonus;
    this.editOrigin = editOrigin;
    this.editOriginTitle = editOriginTitle;
    this.imgDateArrowDown = imgDateArrowDown;
    this.layoutDescNote = layoutDescNote;
    this.layoutDiscount = layoutDiscount;
    this.layoutDiscountPending = layoutDiscountPending;
    this.layoutOtherFee = layoutOtherFee;
    this.layoutPay = layoutPay;
    this.layoutPaymethod = layoutPaymethod;
    this.passengerLayout = passengerLayout;
    this.recyclerReserveInfo = recyclerReserveInfo;
    this.textBaggageDesc = textBaggageDesc;
    this.textBaggageNumber = textBaggageNumber;
    this.textChangePaymethod = textChangePaymethod;
    this.textContact = textContact;
    this.textCouponBalance = textCouponBalance;
    this.textDate = textDate;
    this.textDateNow = textDateNow;
    this.textDiscountBalance = textDiscountBalance;
    this.textDiscountPendingBalance = textDiscountPendingBalance;
    this.textDiscountTitle = textDiscountTitle;
    this.textName = textName;
    this.textOtherFee = textOtherFee;
    this.textPassengerNumber = textPassengerNumber;
    this.textSigning = textSigning;
    this.textTitle = textTitle;
    this.textTitlePassenger = textTitlePassenger;
    this.titleBar = titleBar;
    this.viewContact = viewContact;
    this.viewDate = viewDate;
    this.viewPaymethod = viewPaymethod;
    this.viewSigning = viewSigning;
  }

  /**
   * Returns the same root that bind received, with the return type narrowed from View to
   * LinearLayout so callers need no cast. Every other field's view lies beneath it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has nothing to
   * build LayoutParams from, so the root's own layout_ attributes are dropped until the caller
   * adds it somewhere.
   */
  @NonNull
  public static FragmentBookingTourReserveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly. When a parent is given and attachToParent is false, the parent is used only to build
   * LayoutParams.
   */
  @NonNull
  public static FragmentBookingTourReserveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching, so the inflater returns the layout's own root
    // rather than the parent. The parent still supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.fragment_booking_tour_reserve, parent, false);
    // Attaching happens by hand after inflation, so the root is added before bind runs. If bind
    // then throws, the root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands off to bind, which does all the id checks; inflate adds none of its own.
    return bind(root);
  }

  /**
   * Accepts any root view, whether it came from inflate or from a caller that inflated the layout
   * itself. The returned binding exists only if every id below resolves under that root.
   */
  @NonNull
  public static FragmentBookingTourReserveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if btn_back is found but btn_baggage_minus is not, id holds R.id.btn_baggage_minus
    // at the break. None of the later ids are looked up, and the error names btn_baggage_minus.
    missingId: {
      // id is assigned before each lookup, not after, so it already names the right view when the
      // null check that follows breaks out.
      id = R.id.btn_back;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its generic
      // result is cast to the local's declared type, so a view of the wrong class under this id
      // throws ClassCastException here instead of being reported as missing.
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        // Skips every remaining lookup and the constructor call, and lands on the code after the
        // block.
        break missingId;
      }

      id = R.id.btn_baggage_minus;
      MtaxiButton btnBaggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnBaggageMinus == null) {
        break missingId;
      }

      id = R.id.btn_baggage_plus;
      MtaxiButton btnBaggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnBaggagePlus == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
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

      id = R.id.btn_signing;
      // Declared as LinearLayout to match the btnSigning field, so the widget under
      // R.id.btn_signing must be a LinearLayout or a subclass for the implicit cast to pass.
      LinearLayout btnSigning = ViewBindings.findChildViewById(rootView, id);
      if (btnSigning == null) {
        break missingId;
      }

      id = R.id.checkbox_bonus;
      CheckBox checkboxBonus = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBonus == null) {
        break missingId;
      }

      id = R.id.edit_origin;
      EditText editOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editOrigin == null) {
        break missingId;
      }

      id = R.id.edit_origin_title;
      EditText editOriginTitle = ViewBindings.findChildViewById(rootView, id);
      if (editOriginTitle == null) {
        break missingId;
      }

      id = R.id.img_date_arrow_down;
      ImageView imgDateArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (imgDateArrowDown == null) {
        break missingId;
      }

      id = R.id.layout_desc_note;
      FlexboxLayout layoutDescNote = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescNote == null) {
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

      id = R.id.layout_other_fee;
      LinearLayout layoutOtherFee = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherFee == null) {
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

      id = R.id.passenger_layout;
      LinearLayout passengerLayout = ViewBindings.findChildViewById(rootView, id);
      if (passengerLayout == null) {
        break missingId;
      }

      id = R.id.recycler_reserve_info;
      ClickableRecyclerView recyclerReserveInfo = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReserveInfo == null) {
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

      id = R.id.text_date_now;
      TextView textDateNow = ViewBindings.findChildViewById(rootView, id);
      if (textDateNow == null) {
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

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_other_fee;
      TextView textOtherFee = ViewBindings.findChildViewById(rootView, id);
      if (textOtherFee == null) {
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

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_title_passenger;
      TextView textTitlePassenger = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePassenger == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_contact;
      ConstraintLayout viewContact = ViewBindings.findChildViewById(rootView, id);
      if (viewContact == null) {
        break missingId;
      }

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
      // This is the last required lookup. Getting past it means all 41 locals are non-null.
      if (viewSigning == null) {
        break missingId;
      }

      // Reached only when no break happened. The cast of rootView to LinearLayout is the one check
      // here that the missing-id path does not cover.
      return new FragmentBookingTourReserveBinding((LinearLayout) rootView, btnBack,
          btnBaggageMinus, btnBaggagePlus, btnComplete, btnPassengerMinus, btnPassengerPlus,
          btnPaymethod, btnSigning, checkboxBonus, editOrigin, editOriginTitle, imgDateArrowDown,
          layoutDescNote, layoutDiscount, layoutDiscountPending, layoutOtherFee, layoutPay,
          layoutPaymethod, passengerLayout, recyclerReserveInfo, textBaggageDesc, textBaggageNumber,
          textChangePaymethod, textContact, textCouponBalance, textDate, textDateNow,
          textDiscountBalance, textDiscountPendingBalance, textDiscountTitle, textName, textOtherFee,
          textPassengerNumber, textSigning, textTitle, textTitlePassenger, titleBar, viewContact,
          viewDate, viewPaymethod, viewSigning);
    }
    // Turns the numeric id left by the break into its resource name, in the package:type/entry
    // form. For example, the name ends in id/btn_back when btn_back is the view that is absent, so
    // the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException instead of returning null. Callers of bind and
    // inflate therefore never receive a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
