/*
 * Wraps one inflated customwindow layout and exposes its four required child views as final
 * fields, so callers reach them without repeated lookups. Both inflate overloads end in bind,
 * which looks up each id under the root and throws at once if any view is absent. A binding that
 * is returned therefore never holds a null view.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

/**
 * Binds R.layout.customwindow: the origin marker window of the call-car map (address, arrival time, booking).
 */
public final class CustomwindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAddress;

  @NonNull
  public final LinearLayout layoutBooking;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textArriveTime;

  private CustomwindowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutAddress, @NonNull LinearLayout layoutBooking, @NonNull TextView textAddress, @NonNull TextView textArriveTime) {
    this.rootView = rootView;
    this.layoutAddress = layoutAddress;
    this.layoutBooking = layoutBooking;
    this.textAddress = textAddress;
    this.textArriveTime = textArriveTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomwindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, and then adds the root by hand.
    // Passing attachToParent true therefore needs a non-null parent, or the addView call throws.
    View root = inflater.inflate(R.layout.customwindow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomwindowBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. A break out of this labeled block leaves id naming the
    // first view that was not found, and the lines below turn that id into its resource name for
    // the exception message.
    missingId: {
      id = R.id.layout_address;
      LinearLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      id = R.id.layout_booking;
      LinearLayout layoutBooking = ViewBindings.findChildViewById(rootView, id);
      if (layoutBooking == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_arrive_time;
      TextView textArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (textArriveTime == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A root of any other type throws
      // ClassCastException here.
      return new CustomwindowBinding((LinearLayout) rootView, layoutAddress, layoutBooking, textAddress, textArriveTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
