/*
 * Binds the activity_pay_mpay_confirm_v2 layout, a ConstraintLayout root with twenty-three
 * required children, and exposes them as public final fields. The children include MtaxiButton,
 * PayMethodView, CheckBox and ImageButton instances. Control always ends in bind, whether the tree
 * came from inflate or was inflated by the caller. bind fetches each child in the listed order,
 * and the private constructor runs only after the last one, view_signing, is found. The first
 * absent id becomes a NullPointerException naming it, so callers never get a binding with a null
 * field.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;

public final class ActivityPayMpayConfirmV2Binding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is typed as ConstraintLayout because bind casts the root it
   * receives to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final ImageButton btnGooglePay;

  @NonNull
  public final MtaxiButton btnPayFare;

  @NonNull
  public final MtaxiButton btnPointHelp;

  @NonNull
  public final CheckBox checkboxUseBonus;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final LinearLayout layoutDiscountPending;

  @NonNull
  public final RelativeLayout mask;

  @NonNull
  public final TextView textBalance;

  @NonNull
  public final TextView textDiscountBalance;

  @NonNull
  public final TextView textDiscountPendingBalance;

  @NonNull
  public final TextView textDiscountTitle;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textSid;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final LinearLayout viewBalance;

  @NonNull
  public final LinearLayout viewBonus;

  @NonNull
  public final LinearLayout viewPayContent;

  @NonNull
  public final LinearLayout viewPayFare;

  @NonNull
  public final PayMethodView viewPaymethod;

  @NonNull
  public final LinearLayout viewPrice;

  @NonNull
  public final LinearLayout viewSigning;

  /**
   * Takes the root and the twenty-three children in field order. It is private, so bind is the
   * only creator, and bind calls it only once every lookup has passed.
   */
  private ActivityPayMpayConfirmV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull ImageButton btnGooglePay,
      @NonNull MtaxiButton btnPayFare, @NonNull MtaxiButton btnPointHelp,
      @NonNull CheckBox checkboxUseBonus, @NonNull LinearLayout layoutDiscount,
      @NonNull LinearLayout layoutDiscountPending, @NonNull RelativeLayout mask,
      @NonNull TextView textBalance, @NonNull TextView textDiscountBalance,
      @NonNull TextView textDiscountPendingBalance, @NonNull TextView textDiscountTitle,
      @NonNull TextView textPrice, @NonNull TextView textSid, @NonNull TextView textSigning,
      @NonNull ConstraintLayout titleBar, @NonNull LinearLayout viewBalance,
      @NonNull LinearLayout viewBonus, @NonNull LinearLayout viewPayContent,
      @NonNull LinearLayout viewPayFare, @NonNull PayMethodView viewPaymethod,
      @NonNull LinearLayout viewPrice, @NonNull LinearLayout viewSigning) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnGooglePay = btnGooglePay;
    this.btnPayFare = btnPayFare;
    this.btnPointHelp = btnPointHelp;
    this.checkboxUseBonus = checkboxUseBonus;
    this.layoutDiscount = layoutDiscount;
    this.layoutDiscountPending = layoutDiscountPending;
    this.mask = mask;
    this.textBalance = textBalance;
    this.textDiscountBalance = textDiscountBalance;
    this.textDiscountPendingBalance = textDiscountPendingBalance;
    this.textDiscountTitle = textDiscountTitle;
    this.textPrice = textPrice;
    this.textSid = textSid;
    this.textSigning = textSigning;
    this.titleBar = titleBar;
    this.viewBalance = viewBalance;
    this.viewBonus = viewBonus;
    this.viewPayContent = viewPayContent;
    this.viewPayFare = viewPayFare;
    this.viewPaymethod = viewPaymethod;
    this.viewPrice = viewPrice;
    this.viewSigning = viewSigning;
  }

  /**
   * Returns the root that bind received. When inflate ran with attachToParent true, this view is
   * already a child of the given parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the tree stays detached and its root gets no
   * layout parameters from any container.
   */
  @NonNull
  public static ActivityPayMpayConfirmV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayMpayConfirmV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout parameters. Attaching is left to the next step so
    // that the inflated root, not parent, is returned.
    View root = inflater.inflate(R.layout.activity_pay_mpay_confirm_v2, parent, false);
    // parent must be non-null whenever this is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree holding these ids, including one inflated by a caller. The search
   * covers the root's descendants, and the final cast requires the root itself to be a
   * ConstraintLayout.
   */
  @NonNull
  public static ActivityPayMpayConfirmV2Binding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block turns each failed lookup into a jump past the return, and because id was
    // set just before the lookup, it still names the failing view. For example, a tree missing
    // only view_paymethod passes the first twenty checks, breaks on the twenty-first and reports
    // view_paymethod.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_google_pay;
      ImageButton btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.btn_pay_fare;
      MtaxiButton btnPayFare = ViewBindings.findChildViewById(rootView, id);
      if (btnPayFare == null) {
        break missingId;
      }

      id = R.id.btn_point_help;
      MtaxiButton btnPointHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnPointHelp == null) {
        break missingId;
      }

      id = R.id.checkbox_use_bonus;
      CheckBox checkboxUseBonus = ViewBindings.findChildViewById(rootView, id);
      if (checkboxUseBonus == null) {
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

      id = R.id.mask;
      RelativeLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.text_balance;
      TextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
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

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_sid;
      TextView textSid = ViewBindings.findChildViewById(rootView, id);
      if (textSid == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_balance;
      LinearLayout viewBalance = ViewBindings.findChildViewById(rootView, id);
      if (viewBalance == null) {
        break missingId;
      }

      id = R.id.view_bonus;
      LinearLayout viewBonus = ViewBindings.findChildViewById(rootView, id);
      if (viewBonus == null) {
        break missingId;
      }

      id = R.id.view_pay_content;
      LinearLayout viewPayContent = ViewBindings.findChildViewById(rootView, id);
      if (viewPayContent == null) {
        break missingId;
      }

      id = R.id.view_pay_fare;
      LinearLayout viewPayFare = ViewBindings.findChildViewById(rootView, id);
      if (viewPayFare == null) {
        break missingId;
      }

      id = R.id.view_paymethod;
      // findChildViewById returns the type of the variable it is assigned to. A view with this id
      // but of another class therefore fails here with a ClassCastException rather than with the
      // missing-view message.
      PayMethodView viewPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymethod == null) {
        break missingId;
      }

      id = R.id.view_price;
      LinearLayout viewPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewPrice == null) {
        break missingId;
      }

      id = R.id.view_signing;
      LinearLayout viewSigning = ViewBindings.findChildViewById(rootView, id);
      if (viewSigning == null) {
        break missingId;
      }

      // All twenty-three locals are non-null at this point. The cast of rootView throws a
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityPayMpayConfirmV2Binding((ConstraintLayout) rootView, btnBack, btnGooglePay,
          btnPayFare, btnPointHelp, checkboxUseBonus, layoutDiscount, layoutDiscountPending, mask,
          textBalance, textDiscountBalance, textDiscountPendingBalance, textDiscountTitle,
          textPrice, textSid, textSigning, titleBar, viewBalance, viewBonus, viewPayContent,
          viewPayFare, viewPaymethod, viewPrice, viewSigning);
    }
    // getResourceName returns the package:type/entry form, so the message carries the full
    // resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind throws here, it never returns null. Callers that can tolerate a missing view
    // have to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
