/*
 * Binds item_booking_tour_reserve_info, whose ConstraintLayout root holds a required MtaxiButton
 * and two TextViews. inflate forwards the new root to bind, which resolves btn_reserve,
 * text_content and text_name in that order. It either returns a binding with all three set or
 * throws a NullPointerException naming the first absent id.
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

public final class ItemBookingTourReserveInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnReserve;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  private ItemBookingTourReserveInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnReserve, @NonNull TextView textContent, @NonNull TextView textName) {
    this.rootView = rootView;
    this.btnReserve = btnReserve;
    this.textContent = textContent;
    this.textName = textName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingTourReserveInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingTourReserveInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root rather than parent, which is what bind
    // must receive. Attaching then happens through addView, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_booking_tour_reserve_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingTourReserveInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_reserve must resolve to an MtaxiButton; the typed local variable makes a view of
      // another class fail here with a ClassCastException.
      id = R.id.btn_reserve;
      MtaxiButton btnReserve = ViewBindings.findChildViewById(rootView, id);
      if (btnReserve == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      return new ItemBookingTourReserveInfoBinding((ConstraintLayout) rootView, btnReserve,
          textContent, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
