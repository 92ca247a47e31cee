/*
 * Binds the view_booking_partner_select layout, giving typed access to its btnComplete button and
 * groupPartner radio group. inflate builds the tree and hands it to bind, which returns an
 * instance only when both views are found. If either view is missing, bind throws instead.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ViewBookingPartnerSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final RadioGroup groupPartner;

  private ViewBookingPartnerSelectBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnComplete, @NonNull RadioGroup groupPartner) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.groupPartner = groupPartner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookingPartnerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBookingPartnerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so root is the layout's own root. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.view_booking_partner_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBookingPartnerSelectBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, with btn_complete before group_partner. A break leaves id holding the
    // first ID that was not found.
    missingId: {
      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.group_partner;
      RadioGroup groupPartner = ViewBindings.findChildViewById(rootView, id);
      if (groupPartner == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ViewBookingPartnerSelectBinding((LinearLayout) rootView, btnComplete,
          groupPartner);
    }
    // The thrown message names the missing view by its resource entry name rather than its numeric
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
