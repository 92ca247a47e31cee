/*
 * Wraps the fast-call-car layout so callers get its five child views as typed, non-null fields
 * instead of looking them up by id. Both inflate overloads end in bind, which searches for each
 * child beneath the root in a fixed order. It then either builds the binding or throws a
 * NullPointerException naming the first id it could not find. Once built, the binding keeps
 * references to those same live views, and getRoot returns the ConstraintLayout to hand to a
 * fragment or container.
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

public final class FragmentFastCallCarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textTitle;

  private FragmentFastCallCarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull MtaxiButton btnClose, @NonNull TextView textMsg, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.btnClose = btnClose;
    this.textMsg = textMsg;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFastCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes get no container to produce layout params,
    // and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFastCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attaching is left to the
    // addView call below, so bind always sees the freshly inflated root.
    View root = inflater.inflate(R.layout.fragment_fast_call_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFastCallCarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The first null leaves the labeled block and skips the remaining lookups. For example, if
    // btn_call_taxi is absent, id still holds R.id.btn_call_taxi, text_msg and text_title are
    // never searched, and the exception names btn_call_taxi.
    missingId: {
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

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // five children were found.
      return new FragmentFastCallCarBinding((ConstraintLayout) rootView, btnCallPrepayTaxi,
          btnCallTaxi, btnClose, textMsg, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
