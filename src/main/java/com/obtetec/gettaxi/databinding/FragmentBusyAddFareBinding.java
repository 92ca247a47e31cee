/*
 * Binds R.layout.fragment_busy_add_fare to four typed child views under a ConstraintLayout root.
 * inflate builds the tree and passes its root to bind. bind looks up btn_change_meter, btn_close,
 * btn_complete and text_add_fare in that order, and only then calls the private constructor. The
 * first absent id ends binding with a NullPointerException that names it.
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

public final class FragmentBusyAddFareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnChangeMeter;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final TextView textAddFare;

  /**
   * Only bind calls this, and only after all four lookups have returned non-null views.
   */
  private FragmentBusyAddFareBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnChangeMeter, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnComplete, @NonNull TextView textAddFare) {
    this.rootView = rootView;
    this.btnChangeMeter = btnChangeMeter;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.textAddFare = textAddFare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBusyAddFareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it. The
   * inflater itself is always told not to attach, so it returns this layout's root.
   */
  @NonNull
  public static FragmentBusyAddFareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_busy_add_fare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBusyAddFareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // If btn_close is absent, id still holds R.id.btn_close at the break. btn_complete and
    // text_add_fare are then never looked up, and the error names btn_close.
    missingId: {
      id = R.id.btn_change_meter;
      MtaxiButton btnChangeMeter = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMeter == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.text_add_fare;
      TextView textAddFare = ViewBindings.findChildViewById(rootView, id);
      if (textAddFare == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A root of a different class throws
      // ClassCastException here, after every child was found.
      return new FragmentBusyAddFareBinding((ConstraintLayout) rootView, btnChangeMeter, btnClose,
          btnComplete, textAddFare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
