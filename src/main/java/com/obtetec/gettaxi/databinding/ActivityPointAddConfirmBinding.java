/*
 * Binds the activity_point_add_confirm layout. It inflates the layout or takes an already inflated
 * root, finds fourteen child views by id, and hands them out as final public fields, with the root
 * available through getRoot. Both inflate overloads lead into bind, which is the only caller of
 * the private constructor, so every instance holds a full set of non-null views. A missing view
 * stops construction with a NullPointerException that names the id, so a mismatch between the
 * layout and this class shows up at inflation rather than at first use.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;

public final class ActivityPointAddConfirmBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its LinearLayout type means the layout's top
   * element must be a LinearLayout, or the cast in bind fails.
   */
  @NonNull
  private final LinearLayout rootView;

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
  public final EditText textPrice;

  @NonNull
  public final TextView textSigning;

  @NonNull
  public final TextView textWallet;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView titleBarTitle;

  @NonNull
  public final LinearLayout viewBonus;

  @NonNull
  public final PayMethodView viewPaymethod;

  @NonNull
  public final LinearLayout viewPrice;

  @NonNull
  public final LinearLayout viewSigning;

  /**
   * Private so that bind, which checks each view first, is the only way to build an instance; the
   * arguments are stored exactly as given.
   */
  private ActivityPointAddConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull ImageButton btnGooglePay,
      @NonNull MtaxiButton btnPayFare, @NonNull MtaxiButton btnPointHelp,
      @NonNull CheckBox checkboxUseBonus, @NonNull EditText textPrice,
      @NonNull TextView textSigning, @NonNull TextView textWallet,
      @NonNull ConstraintLayout titleBar, @NonNull TextView titleBarTitle,
      @NonNull LinearLayout viewBonus, @NonNull PayMethodView viewPaymethod,
      @NonNull LinearLayout viewPrice, @NonNull LinearLayout viewSigning) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnGooglePay = btnGooglePay;
    this.btnPayFare = btnPayFare;
    this.btnPointHelp = btnPointHelp;
    this.checkboxUseBonus = checkboxUseBonus;
    this.textPrice = textPrice;
    this.textSigning = textSigning;
    this.textWallet = textWallet;
    this.titleBar = titleBar;
    this.titleBarTitle = titleBarTitle;
    this.viewBonus = viewBonus;
    this.viewPaymethod = viewPaymethod;
    this.viewPrice = viewPrice;
    this.viewSigning = viewSigning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until a caller
   * adds it to one.
   */
  @NonNull
  public static ActivityPointAddConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityPointAddConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. With true, the inflater would return
    // the parent and bind would search the wrong view; passing parent still lets the inflater
    // build fitting layout params for the root.
    View root = inflater.inflate(R.layout.activity_point_add_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order that follows the id names alphabetically. The generic
   * lookup casts each result to its field type, so an id that matches a view of another class
   * throws ClassCastException instead of taking the missing-view path.
   */
  @NonNull
  public static ActivityPointAddConfirmBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break out of this labeled block skips the constructor call and lands on the throw below,
    // with id still holding the failed lookup. Example: if btn_google_pay is absent, btn_back is
    // found, id becomes R.id.btn_google_pay, that lookup returns null and the break fires with
    // that id.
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

      id = R.id.text_price;
      EditText textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      id = R.id.text_wallet;
      TextView textWallet = ViewBindings.findChildViewById(rootView, id);
      if (textWallet == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_bar_title;
      TextView titleBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTitle == null) {
        break missingId;
      }

      id = R.id.view_bonus;
      LinearLayout viewBonus = ViewBindings.findChildViewById(rootView, id);
      if (viewBonus == null) {
        break missingId;
      }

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

      // Reached only when all fourteen lookups returned non-null; the cast assumes the root view
      // itself is a LinearLayout.
      return new ActivityPointAddConfirmBinding((LinearLayout) rootView, btnBack, btnGooglePay,
          btnPayFare, btnPointHelp, checkboxUseBonus, textPrice, textSigning, textWallet, titleBar,
          titleBarTitle, viewBonus, viewPaymethod, viewPrice, viewSigning);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message ends in something like id/btn_google_pay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
