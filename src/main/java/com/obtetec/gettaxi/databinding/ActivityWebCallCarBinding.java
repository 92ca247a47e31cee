/*
 * Binds the activity_web_call_car layout to typed view references. inflate builds the view tree
 * from that layout and passes its root to bind. bind looks up each of the thirteen child views by
 * id and passes them, with the root, to the private constructor. Callers can also call bind
 * directly on a tree they have already inflated. All fields are final and set once, so an instance
 * that is returned holds every child view, and a tree that lacks a listed id throws instead.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityWebCallCarBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the same view that was given to bind, not a copy or a wrapper.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final LinearLayout btnBookingAfter30;

  @NonNull
  public final LinearLayout btnBookingWithin30;

  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final EditText editDestination;

  @NonNull
  public final EditText editOrigin;

  @NonNull
  public final LinearLayout layoutAddress;

  @NonNull
  public final LinearLayout layoutCallCarNow;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textCallCar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so instances come only from bind, which has already checked every child for null. The
   * constructor only stores the references and does no lookup.
   */
  private ActivityWebCallCarBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull LinearLayout btnBookingAfter30,
      @NonNull LinearLayout btnBookingWithin30, @NonNull LinearLayout btnCallPrepayTaxi,
      @NonNull LinearLayout btnCallTaxi, @NonNull EditText editDestination,
      @NonNull EditText editOrigin, @NonNull LinearLayout layoutAddress,
      @NonNull LinearLayout layoutCallCarNow, @NonNull TextView textAddress,
      @NonNull TextView textCallCar, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBookingAfter30 = btnBookingAfter30;
    this.btnBookingWithin30 = btnBookingWithin30;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.editDestination = editDestination;
    this.editOrigin = editOrigin;
    this.layoutAddress = layoutAddress;
    this.layoutCallCarNow = layoutCallCarNow;
    this.textAddress = textAddress;
    this.textCallCar = textCallCar;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityWebCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only to build layout params for the root. When attachToParent is
   * true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityWebCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false here. When LayoutInflater attaches, it returns the parent
    // rather than the inflated root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.activity_web_call_car, parent, false);
    if (attachToParent) {
      // Added only after inflation, so the root becomes the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebCallCarBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // Every failed lookup breaks to the code after this block, with id still holding the id being
    // searched. For example, if btn_back is found but btn_booking_after_30 is not, id equals
    // R.id.btn_booking_after_30 at the break, and the eleven later ids are never searched.
    missingId: {
      id = R.id.btn_back;
      // Searches only the descendants of rootView, not rootView itself. The result is cast to the
      // declared type, so a view of another class under this id throws ClassCastException.
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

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

      id = R.id.edit_destination;
      EditText editDestination = ViewBindings.findChildViewById(rootView, id);
      if (editDestination == null) {
        break missingId;
      }

      id = R.id.edit_origin;
      EditText editOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editOrigin == null) {
        break missingId;
      }

      id = R.id.layout_address;
      LinearLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      id = R.id.layout_call_car_now;
      LinearLayout layoutCallCarNow = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallCarNow == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_call_car;
      TextView textCallCar = ViewBindings.findChildViewById(rootView, id);
      if (textCallCar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. rootView is cast here, so a layout whose
      // top view is not a ConstraintLayout fails with ClassCastException.
      return new ActivityWebCallCarBinding((ConstraintLayout) rootView, btnBack,
          btnBookingAfter30, btnBookingWithin30, btnCallPrepayTaxi, btnCallTaxi, editDestination,
          editOrigin, layoutAddress, layoutCallCarNow, textAddress, textCallCar, title, titleBar);
    }
    // Converts the numeric id into its full resource name, in the form package:type/entry, so the
    // message names the missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a partly filled binding, so callers never receive a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
