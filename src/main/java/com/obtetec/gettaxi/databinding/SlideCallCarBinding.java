/*
 * Holds typed references to the views of the slide_call_car layout, so callers reach each child
 * view through a field instead of looking it up by ID. Callers start from one of the inflate
 * methods or from bind. Inflate turns the layout resource into a view tree and hands its root to
 * bind. Bind finds each required child in a fixed order and either builds the binding or throws an
 * exception naming the first ID it could not find. Fields never change after construction, and
 * each one refers to a view inside the tree that getRoot returns.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.FixViewPager;
import com.obtetec.util.StrikeThroughSpanTextView;

/**
 * Only bind can create an instance, because the constructor is private, so every field is set to a
 * view that bind actually found.
 */
public final class SlideCallCarBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; bind fills it by
   * casting the view it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and non-null once bind returns, so callers may read them
   * directly without checking for null.
   */
  @NonNull
  public final MtaxiButton btnCallCar;

  @NonNull
  public final MtaxiButton btnCallCarAgent;

  @NonNull
  public final LinearLayout btnCoupon;

  @NonNull
  public final MtaxiButton btnDriverMessage;

  @NonNull
  public final MtaxiButton btnOffset;

  @NonNull
  public final MtaxiButton btnPaymethod;

  @NonNull
  public final LinearLayout btnSigning;

  @NonNull
  public final MtaxiButton btnTip;

  @NonNull
  public final CheckBox checkboxBonus;

  @NonNull
  public final ImageView imgAutoCoupon;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final LinearLayout layoutDiscountPending;

  @NonNull
  public final View strokeCoupon;

  @NonNull
  public final View strokeCouponBalance;

  @NonNull
  public final View strokeSigning;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textCouponBalance;

  @NonNull
  public final TextView textCouponEditDestination;

  @NonNull
  public final TextView textDiscountBalance;

  @NonNull
  public final TextView textDiscountPendingBalance;

  @NonNull
  public final TextView textDiscountTitle;

  @NonNull
  public final TextView textEstimate;

  /**
   * Typed as the strike-through text view class rather than plain TextView, so its own methods can
   * be called on this field without a cast; bind throws a ClassCastException if the view under
   * text_estimate_fare is of another type.
   */
  @NonNull
  public final StrikeThroughSpanTextView textEstimateFare;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final TextView titleSigning;

  @NonNull
  public final LinearLayout viewEstimate;

  @NonNull
  public final View viewOffset;

  /**
   * Like the other custom-typed fields, the view under the viewPager ID must be of this class, or
   * bind throws a ClassCastException.
   */
  @NonNull
  public final FixViewPager viewPager;

  @NonNull
  public final LinearLayout viewPaymethod;

  @NonNull
  public final LinearLayout viewSigning;

  @NonNull
  public final LinearLayout viewTip;

  /**
   * Stores the views bind found. The argument order must match the call in bind exactly: many
   * parameters share a type, so a swap would still compile but would bind the wrong views.
   */
  private SlideCallCarBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnCallCar,
      @NonNull MtaxiButton btnCallCarAgent, @NonNull LinearLayout btnCoupon,
      @NonNull MtaxiButton btnDriverMessage, @NonNull MtaxiButton btnOffset,
      @NonNull MtaxiButton btnPaymethod, @NonNull LinearLayout btnSigning,
      @NonNull MtaxiButton btnTip, @NonNull CheckBox checkboxBonus,
      @NonNull ImageView imgAutoCoupon, @NonNull LinearLayout layoutDiscount,
      @NonNull LinearLayout layoutDiscountPending, @NonNull View strokeCoupon,
      @NonNull View strokeCouponBalance, @NonNull View strokeSigning, @NonNull TextView textCoupon,
      @NonNull TextView textCouponBalance, @NonNull TextView textCouponEditDestination,
      @NonNull TextView textDiscountBalance, @NonNull TextView textDiscountPendingBalance,
      @NonNull TextView textDiscountTitle, @NonNull TextView textEstimate,
      @NonNull StrikeThroughSpanTextView textEstimateFare, @NonNull TextView textSigning,
      @NonNull TextView textTip, @NonNull TextView titleSigning, @NonNull LinearLayout viewEstimate,
      @NonNull View viewOffset, @NonNull FixViewPager viewPager,
      @NonNull LinearLayout viewPaymethod, @NonNull LinearLayout viewSigning,
      @NonNull LinearLayout viewTip) {
    this.rootView = rootView;
    this.btnCallCar = btnCallCar;
    this.btnCallCarAgent = btnCallCarAgent;
    this.btnCoupon = btnCoupon;
    this.btnDriverMessage = btnDriverMessage;
    this.btnOffset = btnOffset;
    this.btnPaymethod = btnPaymethod;
    this.btnSigning = btnSigning;
    this.btnTip = btnTip;
    this.checkboxBonus = checkboxBonus;
    this.imgAutoCoupon = imgAutoCoupon;
    this.layoutDiscount = layoutDiscount;
    this.layoutDiscountPending = layoutDiscountPending;
    this.strokeCoupon = strokeCoupon;
    this.strokeCouponBalance = strokeCouponBalance;
    this.strokeSigning = strokeSigning;
    this.textCoupon = textCoupon;
    this.textCouponBalance = textCouponBalance;
    this.textCouponEditDestination = textCouponEditDestination;
    this.textDiscountBalance = textDiscountBalance;
    this.textDiscountPendingBalance = textDiscountPendingBalance;
    this.textDiscountTitle = textDiscountTitle;
    this.textEstimate = textEstimate;
    this.textEstimateFare = textEstimateFare;
    this.textSigning = textSigning;
    this.textTip = textTip;
    this.titleSigning = titleSigning;
    this.viewEstimate = viewEstimate;
    this.viewOffset = viewOffset;
    this.viewPager = viewPager;
    this.viewPaymethod = viewPaymethod;
    this.viewSigning = viewSigning;
    this.viewTip = viewTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, which is the top view of the inflated
    // layout.
    return rootView;
  }

  @NonNull
  public static SlideCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so layout attributes on the layout's root are not
    // turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build layout parameters of the parent's type for
    // the root. attachToRoot is false so the attach step below stays under this method's control,
    // and inflate returns this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.slide_call_car, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // directly; when it is false, the parent only supplies layout parameters and may be null.
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned binding refers to the same views now shown
    // in the parent.
    return bind(root);
  }

  /**
   * Works on any root already inflated from slide_call_car; it only looks up children and inflates
   * nothing.
   */
  @NonNull
  public static SlideCallCarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below with one
    // break. Code after the block runs only on a failure, because a successful pass returns from
    // inside it.
    missingId: {
      // Each step writes id before the lookup, so when a lookup returns null, id still holds the
      // missing ID for the error message. Checks run in this order, so only the first missing view
      // is reported. For example, if btn_call_car is found but btn_call_car_agent is not, the
      // break happens at the second check with id equal to R.id.btn_call_car_agent.
      id = R.id.btn_call_car;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no view has the ID. The result is cast to the declared local type, so a view with the
      // right ID but a different class fails here with a ClassCastException before the null check.
      MtaxiButton btnCallCar = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCar == null) {
        break missingId;
      }

      id = R.id.btn_call_car_agent;
      MtaxiButton btnCallCarAgent = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCarAgent == null) {
        break missingId;
      }

      id = R.id.btn_coupon;
      LinearLayout btnCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnCoupon == null) {
        break missingId;
      }

      id = R.id.btn_driver_message;
      MtaxiButton btnDriverMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverMessage == null) {
        break missingId;
      }

      id = R.id.btn_offset;
      MtaxiButton btnOffset = ViewBindings.findChildViewById(rootView, id);
      if (btnOffset == null) {
        break missingId;
      }

      id = R.id.btn_paymethod;
      MtaxiButton btnPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymethod == null) {
        break missingId;
      }

      id = R.id.btn_signing;
      LinearLayout btnSigning = ViewBindings.findChildViewById(rootView, id);
      if (btnSigning == null) {
        break missingId;
      }

      id = R.id.btn_tip;
      MtaxiButton btnTip = ViewBindings.findChildViewById(rootView, id);
      if (btnTip == null) {
        break missingId;
      }

      id = R.id.checkbox_bonus;
      CheckBox checkboxBonus = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBonus == null) {
        break missingId;
      }

      id = R.id.img_auto_coupon;
      ImageView imgAutoCoupon = ViewBindings.findChildViewById(rootView, id);
      if (imgAutoCoupon == null) {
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

      id = R.id.stroke_coupon;
      View strokeCoupon = ViewBindings.findChildViewById(rootView, id);
      if (strokeCoupon == null) {
        break missingId;
      }

      id = R.id.stroke_coupon_balance;
      View strokeCouponBalance = ViewBindings.findChildViewById(rootView, id);
      if (strokeCouponBalance == null) {
        break missingId;
      }

      id = R.id.stroke_signing;
      View strokeSigning = ViewBindings.findChildViewById(rootView, id);
      if (strokeSigning == null) {
        break missingId;
      }

      id = R.id.text_coupon;
      TextView textCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textCoupon == null) {
        break missingId;
      }

      id = R.id.text_coupon_balance;
      TextView textCouponBalance = ViewBindings.findChildViewById(rootView, id);
      if (textCouponBalance == null) {
        break missingId;
      }

      id = R.id.text_coupon_edit_destination;
      TextView textCouponEditDestination = ViewBindings.findChildViewById(rootView, id);
      if (textCouponEditDestination == null) {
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

      id = R.id.text_estimate;
      TextView textEstimate = ViewBindings.findChildViewById(rootView, id);
      if (textEstimate == null) {
        break missingId;
      }

      id = R.id.text_estimate_fare;
      StrikeThroughSpanTextView textEstimateFare = ViewBindings.findChildViewById(rootView, id);
      if (textEstimateFare == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      id = R.id.text_tip;
      TextView textTip = ViewBindings.findChildViewById(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.title_signing;
      TextView titleSigning = ViewBindings.findChildViewById(rootView, id);
      if (titleSigning == null) {
        break missingId;
      }

      id = R.id.view_estimate;
      LinearLayout viewEstimate = ViewBindings.findChildViewById(rootView, id);
      if (viewEstimate == null) {
        break missingId;
      }

      id = R.id.view_offset;
      View viewOffset = ViewBindings.findChildViewById(rootView, id);
      if (viewOffset == null) {
        break missingId;
      }

      id = R.id.viewPager;
      FixViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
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

      id = R.id.view_tip;
      LinearLayout viewTip = ViewBindings.findChildViewById(rootView, id);
      if (viewTip == null) {
        break missingId;
      }

      // Reached only after all thirty-two lookups have succeeded; the cast throws a
      // ClassCastException if the layout's root is not a LinearLayout.
      return new SlideCallCarBinding((LinearLayout) rootView, btnCallCar, btnCallCarAgent,
          btnCoupon, btnDriverMessage, btnOffset, btnPaymethod, btnSigning, btnTip, checkboxBonus,
          imgAutoCoupon, layoutDiscount, layoutDiscountPending, strokeCoupon, strokeCouponBalance,
          strokeSigning, textCoupon, textCouponBalance, textCouponEditDestination,
          textDiscountBalance, textDiscountPendingBalance, textDiscountTitle, textEstimate,
          textEstimateFare, textSigning, textTip, titleSigning, viewEstimate, viewOffset, viewPager,
          viewPaymethod, viewSigning, viewTip);
    }
    // Turns the numeric ID into its resource name so the message names the view, in the form
    // package:id/btn_call_car_agent for the case traced above. The local variable can reuse the
    // block's label because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view ends binding with a NullPointerException, and no instance is
    // created, so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
