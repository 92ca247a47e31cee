/*
 * Gives typed, final references to the nine required children of the item_booking_remind layout,
 * among them two buttons, a ConstraintLayout, a nested LinearLayout and five TextViews. Both
 * inflate overloads end in bind, which looks the children up one at a time under the root. It
 * returns a full binding or throws at the first child it cannot find, so callers can read any
 * field without null checks. The root itself must be a LinearLayout, which bind enforces with a
 * cast.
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

public final class ItemBookingRemindBinding implements ViewBinding {
  /**
   * Outermost LinearLayout returned by getRoot; it is neither layoutRemind nor pointLayout, which
   * are both children found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCallCar;

  @NonNull
  public final MtaxiButton btnEdit;

  /**
   * A ConstraintLayout inside the root, so this layout mixes container types, and the declared
   * type must match the view under this id.
   */
  @NonNull
  public final ConstraintLayout layoutRemind;

  /**
   * Another LinearLayout found by id under the root, held apart from rootView.
   */
  @NonNull
  public final LinearLayout pointLayout;

  @NonNull
  public final TextView textDestination;

  @NonNull
  public final TextView textOrigin;

  @NonNull
  public final TextView textRemind;

  @NonNull
  public final TextView textRemindTitle;

  @NonNull
  public final TextView textState;

  /**
   * Private: bind is the only caller, and it calls it only once all nine views are found.
   */
  private ItemBookingRemindBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnCallCar, @NonNull MtaxiButton btnEdit,
      @NonNull ConstraintLayout layoutRemind, @NonNull LinearLayout pointLayout,
      @NonNull TextView textDestination, @NonNull TextView textOrigin, @NonNull TextView textRemind,
      @NonNull TextView textRemindTitle, @NonNull TextView textState) {
    this.rootView = rootView;
    this.btnCallCar = btnCallCar;
    this.btnEdit = btnEdit;
    this.layoutRemind = layoutRemind;
    this.pointLayout = pointLayout;
    this.textDestination = textDestination;
    this.textOrigin = textOrigin;
    this.textRemind = textRemind;
    this.textRemindTitle = textRemindTitle;
    this.textState = textState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingRemindBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the return value the layout root even when a parent
    // is given; the parent supplies layout params, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.item_booking_remind, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingRemindBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // The nine lookups run in declaration order, and each failure exits the block at once. For
    // example, if text_origin is missing but the five before it are found, id holds
    // R.id.text_origin at the throw, and text_remind, text_remind_title and text_state are never
    // searched. If several views are missing, only the earliest in this order is reported.
    missingId: {
      id = R.id.btn_call_car;
      MtaxiButton btnCallCar = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCar == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      MtaxiButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.layout_remind;
      // The generic lookup returns the view found under this id as the declared ConstraintLayout,
      // so the layout must use that type here.
      ConstraintLayout layoutRemind = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemind == null) {
        break missingId;
      }

      id = R.id.point_layout;
      LinearLayout pointLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointLayout == null) {
        break missingId;
      }

      id = R.id.text_destination;
      TextView textDestination = ViewBindings.findChildViewById(rootView, id);
      if (textDestination == null) {
        break missingId;
      }

      id = R.id.text_origin;
      TextView textOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textOrigin == null) {
        break missingId;
      }

      id = R.id.text_remind;
      TextView textRemind = ViewBindings.findChildViewById(rootView, id);
      if (textRemind == null) {
        break missingId;
      }

      id = R.id.text_remind_title;
      TextView textRemindTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRemindTitle == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      // All lookups succeeded; the root cast throws ClassCastException if bind was given a view
      // that is not a LinearLayout.
      return new ItemBookingRemindBinding((LinearLayout) rootView, btnCallCar, btnEdit, layoutRemind,
          pointLayout, textDestination, textOrigin, textRemind, textRemindTitle, textState);
    }
    // Only a break reaches here; getResourceName turns the last id tried into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
