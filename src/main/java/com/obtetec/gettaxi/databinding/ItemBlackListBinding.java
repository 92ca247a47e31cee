/*
 * Wraps item_black_list, a ConstraintLayout row with a driver button, a point layout, date and
 * driver text fields, and a plain View whose ID is view. inflate produces the views and calls
 * bind, which finds the five children by ID in a fixed order. It either returns the binding or
 * throws naming the first ID missing. Unlike the bindings rooted in a LinearLayout, this one casts
 * the root to ConstraintLayout.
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

public final class ItemBlackListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBlackDriver;

  @NonNull
  public final LinearLayout layoutPoint;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDriverMvpn;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast of their own.
   */
  @NonNull
  public final View view;

  private ItemBlackListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBlackDriver, @NonNull LinearLayout layoutPoint,
      @NonNull TextView textDate, @NonNull TextView textDriverMvpn, @NonNull View view) {
    this.rootView = rootView;
    this.btnBlackDriver = btnBlackDriver;
    this.layoutPoint = layoutPoint;
    this.textDate = textDate;
    this.textDriverMvpn = textDriverMvpn;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root the parent's layout parameters; the
    // optional addView below needs that parent to be non-null.
    View root = inflater.inflate(R.layout.item_black_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlackListBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so an early exit reports it. For example, if text_date is
    // found but text_driver_mvpn is not, the message names text_driver_mvpn.
    int id;
    missingId: {
      id = R.id.btn_black_driver;
      MtaxiButton btnBlackDriver = ViewBindings.findChildViewById(rootView, id);
      if (btnBlackDriver == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_driver_mvpn;
      TextView textDriverMvpn = ViewBindings.findChildViewById(rootView, id);
      if (textDriverMvpn == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ItemBlackListBinding((ConstraintLayout) rootView, btnBlackDriver, layoutPoint,
          textDate, textDriverMvpn, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
