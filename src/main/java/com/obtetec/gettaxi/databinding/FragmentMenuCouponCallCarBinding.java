/*
 * Binds the coupon call-car layout, exposing a back button, three LinearLayout call buttons and
 * two container layouts on a LinearLayout root. Both inflate overloads end in bind, which looks up
 * the six children beneath the root in a fixed order. The first child not found aborts the lookup
 * with a NullPointerException naming its id. The fields keep references to the inflated views, so
 * click listeners or visibility changes set through them act on the displayed layout.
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

public final class FragmentMenuCouponCallCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The back control is an MtaxiButton, while the call buttons below are LinearLayouts, so
   * listeners attach to the whole row.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final LinearLayout btnCallB330;

  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final ConstraintLayout layoutCallTaxi;

  @NonNull
  public final LinearLayout layoutTitle;

  private FragmentMenuCouponCallCarBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull LinearLayout btnCallB330,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull ConstraintLayout layoutCallTaxi, @NonNull LinearLayout layoutTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCallB330 = btnCallB330;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.layoutCallTaxi = layoutCallTaxi;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuCouponCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes have no container to become layout params,
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuCouponCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment is done by addView below so that bind
    // always receives the new root.
    View root = inflater.inflate(R.layout.fragment_menu_coupon_call_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuCouponCallCarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Six lookups run in this order and stop at the first null. For example, if
    // btn_call_prepay_taxi is absent, btn_back and btn_call_b330 resolve, id keeps
    // R.id.btn_call_prepay_taxi, and the last three lookups never run.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call_b330;
      LinearLayout btnCallB330 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallB330 == null) {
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

      id = R.id.layout_call_taxi;
      // A view with this id that is not a ConstraintLayout fails at this assignment with
      // ClassCastException, not through the null check.
      ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallTaxi == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, matching the type getRoot declares.
      return new FragmentMenuCouponCallCarBinding((LinearLayout) rootView, btnBack, btnCallB330,
          btnCallPrepayTaxi, btnCallTaxi, layoutCallTaxi, layoutTitle);
    }
    // The full resource name of the failing id becomes the exception text, so the log shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
