/*
 * Binds the item_history layout: a LinearLayout root with an inner LinearLayout and five TextViews
 * for date, payment, price, rating and time. Both inflate overloads route the new root into bind,
 * which finds the six children by id in declaration order and builds the binding only if none is
 * missing. The resulting object only holds these references and exposes the root through getRoot.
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

public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  private ItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutPoint,
      @NonNull TextView textDate, @NonNull TextView textPay, @NonNull TextView textPrice,
      @NonNull TextView textRating, @NonNull TextView textTime) {
    this.rootView = rootView;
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
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a container; the caller adds getRoot
    // wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // The lookup chain stops at the first null: with text_pay and text_time both absent, id
      // holds text_pay's value when the block is left.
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

      // Every argument here was checked non-null above, matching the @NonNull fields; the cast
      // requires the layout root to be a LinearLayout.
      return new ItemHistoryBinding((LinearLayout) rootView, layoutPoint, textDate, textPay,
          textPrice, textRating, textTime);
    }
    // getResourceName converts the int id back to a readable resource name, so the exception
    // message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
