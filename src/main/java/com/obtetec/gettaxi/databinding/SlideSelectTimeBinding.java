/*
 * Binds the slide_select_time layout, a LinearLayout root with eight required children: two
 * buttons, three text views, a plain view and two nested LinearLayouts. inflate creates the tree,
 * optionally adds it to a parent, and passes the root to bind. bind looks up each child in a fixed
 * order, breaking out at the first miss and throwing a NullPointerException that names it. After
 * construction the final fields and getRoot give direct access to those views.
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
import com.obtetec.gettaxi.view.MtaxiButton;

public final class SlideSelectTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnDeliveryInstant;

  @NonNull
  public final MtaxiButton btnDeliverySelectDate;

  @NonNull
  public final TextView textBookingHint;

  @NonNull
  public final TextView textInstantHint;

  @NonNull
  public final TextView textTimeSelect;

  /**
   * Typed as plain View, so any widget carrying R.id.view satisfies the lookup; only its presence
   * is checked.
   */
  @NonNull
  public final View view;

  /**
   * Two separate LinearLayout containers, one for the disable id and one for the enable id; bind
   * requires both to exist.
   */
  @NonNull
  public final LinearLayout viewCallCarAgentDisable;

  @NonNull
  public final LinearLayout viewCallCarAgentEnable;

  private SlideSelectTimeBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnDeliveryInstant, @NonNull MtaxiButton btnDeliverySelectDate,
      @NonNull TextView textBookingHint, @NonNull TextView textInstantHint,
      @NonNull TextView textTimeSelect, @NonNull View view,
      @NonNull LinearLayout viewCallCarAgentDisable, @NonNull LinearLayout viewCallCarAgentEnable) {
    this.rootView = rootView;
    this.btnDeliveryInstant = btnDeliveryInstant;
    this.btnDeliverySelectDate = btnDeliverySelectDate;
    this.textBookingHint = textBookingHint;
    this.textInstantHint = textInstantHint;
    this.textTimeSelect = textTimeSelect;
    this.view = view;
    this.viewCallCarAgentDisable = viewCallCarAgentDisable;
    this.viewCallCarAgentEnable = viewCallCarAgentEnable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideSelectTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideSelectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent for layout parameters. Attaching is done below
    // only on request, and the layout root is always what reaches bind.
    View root = inflater.inflate(R.layout.slide_select_time, parent, false);
    if (attachToParent) {
      // A null parent here throws, so attaching requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideSelectTimeBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any null lookup breaks out to the error code with id still naming that view.
    missingId: {
      id = R.id.btn_delivery_instant;
      MtaxiButton btnDeliveryInstant = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryInstant == null) {
        break missingId;
      }

      id = R.id.btn_delivery_select_date;
      MtaxiButton btnDeliverySelectDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliverySelectDate == null) {
        break missingId;
      }

      id = R.id.text_booking_hint;
      TextView textBookingHint = ViewBindings.findChildViewById(rootView, id);
      if (textBookingHint == null) {
        break missingId;
      }

      id = R.id.text_instant_hint;
      TextView textInstantHint = ViewBindings.findChildViewById(rootView, id);
      if (textInstantHint == null) {
        break missingId;
      }

      id = R.id.text_time_select;
      TextView textTimeSelect = ViewBindings.findChildViewById(rootView, id);
      if (textTimeSelect == null) {
        break missingId;
      }

      // Because the field is a plain View, this lookup cannot fail on class; it fails only if no
      // descendant has this id.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_call_car_agent_disable;
      LinearLayout viewCallCarAgentDisable = ViewBindings.findChildViewById(rootView, id);
      if (viewCallCarAgentDisable == null) {
        break missingId;
      }

      id = R.id.view_call_car_agent_enable;
      LinearLayout viewCallCarAgentEnable = ViewBindings.findChildViewById(rootView, id);
      if (viewCallCarAgentEnable == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; casting the root requires the layout to start
      // with a LinearLayout.
      return new SlideSelectTimeBinding((LinearLayout) rootView, btnDeliveryInstant,
          btnDeliverySelectDate, textBookingHint, textInstantHint, textTimeSelect, view,
          viewCallCarAgentDisable, viewCallCarAgentEnable);
    }
    // Maps the id of the first missing view to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
