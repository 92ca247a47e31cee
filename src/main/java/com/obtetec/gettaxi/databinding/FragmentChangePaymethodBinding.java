/*
 * Binds R.layout.fragment_change_paymethod to three MtaxiButton fields and one TextView under a
 * ConstraintLayout root. Both inflate overloads end in bind, which checks btn_close,
 * btn_customer_reason, btn_driver_reason and text_driver_reason_msg in that order. It builds the
 * binding only when all four are found; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentChangePaymethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnCustomerReason;

  @NonNull
  public final MtaxiButton btnDriverReason;

  @NonNull
  public final TextView textDriverReasonMsg;

  private FragmentChangePaymethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnCustomerReason,
      @NonNull MtaxiButton btnDriverReason, @NonNull TextView textDriverReasonMsg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCustomerReason = btnCustomerReason;
    this.btnDriverReason = btnDriverReason;
    this.textDriverReasonMsg = textDriverReasonMsg;
  }

  /**
   * Returns the ConstraintLayout that bind received. The three buttons and the text view lie
   * beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, no LayoutParams are built for the root during inflation, and nothing is
   * attached.
   */
  @NonNull
  public static FragmentChangePaymethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePaymethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_paymethod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePaymethodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The local's declared type drives a cast on the lookup result. A widget of another class
      // under btn_close therefore throws ClassCastException here rather than the missing-view
      // error.
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_customer_reason;
      MtaxiButton btnCustomerReason = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomerReason == null) {
        break missingId;
      }

      id = R.id.btn_driver_reason;
      MtaxiButton btnDriverReason = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverReason == null) {
        break missingId;
      }

      id = R.id.text_driver_reason_msg;
      TextView textDriverReasonMsg = ViewBindings.findChildViewById(rootView, id);
      if (textDriverReasonMsg == null) {
        break missingId;
      }

      return new FragmentChangePaymethodBinding((ConstraintLayout) rootView, btnClose,
          btnCustomerReason, btnDriverReason, textDriverReasonMsg);
    }
    // Reached only through a break, when id holds the id of the failed lookup. For example, it
    // holds R.id.btn_driver_reason if the first two buttons were found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
