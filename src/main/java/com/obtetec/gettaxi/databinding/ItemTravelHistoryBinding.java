/*
 * Binds the children of the item_travel_history layout: a MtaxiButton, a nested LinearLayout and
 * five text views for date, time, pay, price and rating, all under a LinearLayout root. inflate
 * builds the tree and hands it to bind, which walks the ids in a fixed order, stops at the first
 * one not found and names it in a NullPointerException. A returned holder has every field set and
 * keeps nothing beyond these view references.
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

public final class ItemTravelHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnTravelHelp;

  /**
   * layoutPoint is itself a LinearLayout inside the root; its own children are not looked up here
   * and must be reached through it.
   */
  @NonNull
  public final LinearLayout layoutPoint;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textPay;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textRating;

  @NonNull
  public final TextView textTime;

  private ItemTravelHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnTravelHelp, @NonNull LinearLayout layoutPoint,
      @NonNull TextView textDate, @NonNull TextView textPay, @NonNull TextView textPrice,
      @NonNull TextView textRating, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.btnTravelHelp = btnTravelHelp;
    this.layoutPoint = layoutPoint;
    this.textDate = textDate;
    this.textPay = textPay;
    this.textPrice = textPrice;
    this.textRating = textRating;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTravelHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTravelHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can give the root layout params; attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_travel_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTravelHistoryBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // Checks go in field order with btn_travel_help first, so a layout lacking both it and
      // text_time reports btn_travel_help.
      id = R.id.btn_travel_help;
      MtaxiButton btnTravelHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnTravelHelp == null) {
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

      id = R.id.text_pay;
      TextView textPay = ViewBindings.findChildViewById(rootView, id);
      if (textPay == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_rating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      return new ItemTravelHistoryBinding((LinearLayout) rootView, btnTravelHelp, layoutPoint,
          textDate, textPay, textPrice, textRating, textTime);
    }
    // Reached only through a break, so id holds the view that was not found, and getResourceName
    // expands it into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
