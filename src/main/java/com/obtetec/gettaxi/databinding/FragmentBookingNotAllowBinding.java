/*
 * Binds the views of the fragment_booking_not_allow layout to typed fields. inflate creates the
 * tree, optionally adds it to a parent, and hands the root to bind. bind looks up each required
 * child in a fixed order, casts the root to ConstraintLayout, and builds the holder through the
 * private constructor. Several fields whose names begin with btn are LinearLayouts rather than
 * buttons, so callers attach listeners to those containers. If a child is missing, bind throws,
 * naming the first absent id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentBookingNotAllowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout, not a button class, so only methods on View and LinearLayout are available
   * through this field.
   */
  @NonNull
  public final LinearLayout btnBookingAfter30;

  @NonNull
  public final LinearLayout btnBookingWithin30;

  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final LinearLayout layoutCallCarNow;

  @NonNull
  public final TextView textCallCar;

  @NonNull
  public final TextView textMsg;

  private FragmentBookingNotAllowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnBookingAfter30, @NonNull LinearLayout btnBookingWithin30,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull MtaxiButton btnClose, @NonNull LinearLayout layoutCallCarNow,
      @NonNull TextView textCallCar, @NonNull TextView textMsg) {
    this.rootView = rootView;
    this.btnBookingAfter30 = btnBookingAfter30;
    this.btnBookingWithin30 = btnBookingWithin30;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.btnClose = btnClose;
    this.layoutCallCarNow = layoutCallCarNow;
    this.textCallCar = textCallCar;
    this.textMsg = textMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingNotAllowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root gets no container layout params until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingNotAllowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater: parent is passed only for layout params, and the addView
    // below does the attach, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_booking_not_allow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach, so a failed lookup throws with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBookingNotAllowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: any null lookup breaks out, skipping the return, and id stays on the failed
    // lookup. For example, if the first two lookups succeed but btn_call_prepay_taxi is absent,
    // the message names btn_call_prepay_taxi and the remaining lookups are skipped.
    missingId: {
      id = R.id.btn_booking_after_30;
      LinearLayout btnBookingAfter30 = ViewBindings.findChildViewById(rootView, id);
      if (btnBookingAfter30 == null) {
        break missingId;
      }

      id = R.id.btn_booking_within_30;
      LinearLayout btnBookingWithin30 = ViewBindings.findChildViewById(rootView, id);
      if (btnBookingWithin30 == null) {
        break missingId;
      }

      id = R.id.btn_call_prepay_taxi;
      LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPrepayTaxi == null) {
        break missingId;
      }

      id = R.id.btn_call_taxi;
      LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxi == null) {
        break missingId;
      }

      // The only lookup here typed as MtaxiButton. A view with this id but of another class fails
      // with ClassCastException at this assignment rather than reaching the throw.
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layout_call_car_now;
      LinearLayout layoutCallCarNow = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallCarNow == null) {
        break missingId;
      }

      id = R.id.text_call_car;
      TextView textCallCar = ViewBindings.findChildViewById(rootView, id);
      if (textCallCar == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new FragmentBookingNotAllowBinding((ConstraintLayout) rootView, btnBookingAfter30,
          btnBookingWithin30, btnCallPrepayTaxi, btnCallTaxi, btnClose, layoutCallCarNow,
          textCallCar, textMsg);
    }
    // getResourceName turns the failed id into its readable package:type/entry name; the exception
    // is then thrown to bind's caller, uncaught.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
