/*
 * Binds the activity_pay_mpay_select_paymethod layout to typed fields. The inflate overloads build
 * the view tree from that layout and pass the root to bind, and callers with an existing tree may
 * call bind directly. bind resolves twenty-two child views one id at a time and throws on the
 * first that is absent. When all are found, the root is cast to ConstraintLayout and everything
 * goes to the private constructor, so an instance never exists with a missing view.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

public final class ActivityPayMpaySelectPaymethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnHelp;

  @NonNull
  public final MtaxiButton btnRequirePrice;

  @NonNull
  public final CheckBox checkboxUseBonus;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final LinearLayout layoutDiscountPending;

  /**
   * In this layout the mask id is a RelativeLayout, whereas the scan-QR-code binding types the
   * same id name as QrcodeScannerMask; each binding casts to its own layout's type.
   */
  @NonNull
  public final RelativeLayout mask;

  @NonNull
  public final TextView textBalance;

  @NonNull
  public final TextView textChangeCashMsg;

  @NonNull
  public final TextView textDiscountBalance;

  @NonNull
  public final TextView textDiscountPendingBalance;

  @NonNull
  public final TextView textDiscountTitle;

  /**
   * Despite the text prefix, textPrice is an EditText, so it accepts input; the lookup casts to
   * EditText and fails with ClassCastException if the layout declares a plain TextView here.
   */
  @NonNull
  public final EditText textPrice;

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

  /**
   * PayMethodView is a custom view type; the layout must declare it, or a subclass, under
   * view_paymethod for the cast in bind to succeed.
   */
  @NonNull
  public final PayMethodView viewPaymethod;

  @NonNull
  public final LinearLayout viewPrice;

  @NonNull
  public final LinearLayout viewSigning;

  /**
   * The twenty-two view parameters follow the same order as the arguments in bind. Many share a
   * type (four MtaxiButton, several TextView and LinearLayout), so a reordering would still
   * compile but would wire views into the wrong fields.
   */
  private ActivityPayMpaySelectPaymethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnHelp,
      @NonNull MtaxiButton btnRequirePrice, @NonNull CheckBox checkboxUseBonus,
      @NonNull LinearLayout layoutDiscount, @NonNull LinearLayout layoutDiscountPending,
      @NonNull RelativeLayout mask, @NonNull TextView textBalance,
      @NonNull TextView textChangeCashMsg, @NonNull TextView textDiscountBalance,
      @NonNull TextView textDiscountPendingBalance, @NonNull TextView textDiscountTitle,
      @NonNull EditText textPrice, @NonNull TextView textSid, @NonNull TextView textSigning,
      @NonNull ConstraintLayout titleBar, @NonNull LinearLayout viewBalance,
      @NonNull LinearLayout viewBonus, @NonNull PayMethodView viewPaymethod,
      @NonNull LinearLayout viewPrice, @NonNull LinearLayout viewSigning) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnHelp = btnHelp;
    this.btnRequirePrice = btnRequirePrice;
    this.checkboxUseBonus = checkboxUseBonus;
    this.layoutDiscount = layoutDiscount;
    this.layoutDiscountPending = layoutDiscountPending;
    this.mask = mask;
    this.textBalance = textBalance;
    this.textChangeCashMsg = textChangeCashMsg;
    this.textDiscountBalance = textDiscountBalance;
    this.textDiscountPendingBalance = textDiscountPendingBalance;
    this.textDiscountTitle = textDiscountTitle;
    this.textPrice = textPrice;
    this.textSid = textSid;
    this.textSigning = textSigning;
    this.titleBar = titleBar;
    this.viewBalance = viewBalance;
    this.viewBonus = viewBonus;
    this.viewPaymethod = viewPaymethod;
    this.viewPrice = viewPrice;
    this.viewSigning = viewSigning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayMpaySelectPaymethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so no layout params from a container are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayMpaySelectPaymethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here so the parent only shapes the root's layout params; the add is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_pay_mpay_select_paymethod, parent, false);
    // attachToParent true needs a non-null parent, because parent.addView runs on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayMpaySelectPaymethodBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // Checks run in the order listed, so the reported id is the earliest absent one. Example: if
    // both btn_help and view_price are missing, only btn_help is named, because the block is left
    // at its lookup.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_help;
      MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_require_price;
      MtaxiButton btnRequirePrice = ViewBindings.findChildViewById(rootView, id);
      if (btnRequirePrice == null) {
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

      id = R.id.text_change_cash_msg;
      TextView textChangeCashMsg = ViewBindings.findChildViewById(rootView, id);
      if (textChangeCashMsg == null) {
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

      // The lookup's result is cast to EditText; a view of another type under text_price throws
      // ClassCastException here instead of reaching the missing-view path.
      id = R.id.text_price;
      EditText textPrice = ViewBindings.findChildViewById(rootView, id);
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

      // A view under view_paymethod that is not a PayMethodView fails the cast here with
      // ClassCastException.
      id = R.id.view_paymethod;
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

      // Reached only after all twenty-two lookups return a view. The root cast comes last, so a
      // missing child is reported before a root that is not a ConstraintLayout.
      return new ActivityPayMpaySelectPaymethodBinding((ConstraintLayout) rootView, btnBack,
          btnCancel, btnHelp, btnRequirePrice, checkboxUseBonus, layoutDiscount,
          layoutDiscountPending, mask, textBalance, textChangeCashMsg, textDiscountBalance,
          textDiscountPendingBalance, textDiscountTitle, textPrice, textSid, textSigning, titleBar,
          viewBalance, viewBonus, viewPaymethod, viewPrice, viewSigning);
    }
    // id keeps the value set just before the failed lookup. Example: with view_signing absent, id
    // is R.id.view_signing, and getResourceName gives its name in package:id/view_signing form for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
