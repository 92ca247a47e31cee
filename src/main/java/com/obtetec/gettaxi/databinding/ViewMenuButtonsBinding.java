/*
 * Binds the view_menu_buttons layout: a LinearLayout root holding five MtaxiButton descendants.
 * inflate produces the tree and defers to bind, which resolves each button by ID in a fixed order
 * and throws on the first missing one. A returned binding therefore always has all five buttons
 * set.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ViewMenuButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnFastCallCar;

  @NonNull
  public final MtaxiButton btnOpenCoupon;

  @NonNull
  public final MtaxiButton btnOther;

  @NonNull
  public final MtaxiButton btnPay;

  @NonNull
  public final MtaxiButton btnPersonal;

  /**
   * Private, so the only way to get an instance is through bind's checks.
   */
  private ViewMenuButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnFastCallCar, @NonNull MtaxiButton btnOpenCoupon,
      @NonNull MtaxiButton btnOther, @NonNull MtaxiButton btnPay,
      @NonNull MtaxiButton btnPersonal) {
    this.rootView = rootView;
    this.btnFastCallCar = btnFastCallCar;
    this.btnOpenCoupon = btnOpenCoupon;
    this.btnOther = btnOther;
    this.btnPay = btnPay;
    this.btnPersonal = btnPersonal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMenuButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root here. Attachment happens through addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_menu_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMenuButtonsBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and leads to the exception below, with id
    // holding the lookup that failed.
    missingId: {
      id = R.id.btn_fast_call_car;
      MtaxiButton btnFastCallCar = ViewBindings.findChildViewById(rootView, id);
      if (btnFastCallCar == null) {
        break missingId;
      }

      id = R.id.btn_open_coupon;
      MtaxiButton btnOpenCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCoupon == null) {
        break missingId;
      }

      id = R.id.btn_other;
      MtaxiButton btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      MtaxiButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btn_personal;
      MtaxiButton btnPersonal = ViewBindings.findChildViewById(rootView, id);
      if (btnPersonal == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ViewMenuButtonsBinding((LinearLayout) rootView, btnFastCallCar, btnOpenCoupon,
          btnOther, btnPay, btnPersonal);
    }
    // Converts the integer ID to its resource name, so a missing btn_pay is reported by name
    // rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
