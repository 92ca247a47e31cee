/*
 * Binds the btn_mpay_customer_service layout, a LinearLayout root holding three MtaxiButton views
 * and a ConstraintLayout title bar. Either inflate call builds the tree and passes its root to
 * bind. bind looks up each of the four children by id and builds the instance through the private
 * constructor. If any child is absent, it throws a NullPointerException naming that child.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class BtnMpayCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnDriverRefused;

  @NonNull
  public final MtaxiButton btnPayFarePaperSigningBill;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Stores the references that bind has already checked. Because the constructor is private, bind
   * is the only way to get an instance.
   */
  private BtnMpayCustomerServiceBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnDriverRefused,
      @NonNull MtaxiButton btnPayFarePaperSigningBill, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDriverRefused = btnDriverRefused;
    this.btnPayFarePaperSigningBill = btnPayFarePaperSigningBill;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnMpayCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, since addView is called on it. The
   * parent's own type decides which layout params the root receives.
   */
  @NonNull
  public static BtnMpayCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach, so the inflater returns the layout's root and not the parent.
    View root = inflater.inflate(R.layout.btn_mpay_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnMpayCustomerServiceBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // Four lookups in a fixed order. If btn_driver_refused is missing, for example, the break
    // leaves id at R.id.btn_driver_refused, and btn_pay_fare_paper_signing_bill and title_bar are
    // not looked up.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_driver_refused;
      MtaxiButton btnDriverRefused = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverRefused == null) {
        break missingId;
      }

      id = R.id.btn_pay_fare_paper_signing_bill;
      MtaxiButton btnPayFarePaperSigningBill = ViewBindings.findChildViewById(rootView, id);
      if (btnPayFarePaperSigningBill == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root passed to bind must itself be a LinearLayout, or this cast throws
      // ClassCastException.
      return new BtnMpayCustomerServiceBinding((LinearLayout) rootView, btnBack, btnDriverRefused,
          btnPayFarePaperSigningBill, titleBar);
    }
    // getResourceName turns the id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
