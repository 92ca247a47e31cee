/*
 * Binds the item_past_coupon_detail layout into typed references for five TextViews: coupon,
 * expiry date, price, state and title. The inflate overloads inflate the tree and call bind. bind
 * searches for each child in declared order and constructs the instance only after all five are
 * found, so every field is non-null. If any child is missing, bind throws a NullPointerException
 * with that child's resource name.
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

public final class ItemPastCouponDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textExpiryDate;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textTitle;

  /**
   * The constructor is private, so bind's full set of lookups is the only way to obtain an
   * instance.
   */
  private ItemPastCouponDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView textCoupon,
      @NonNull TextView textExpiryDate, @NonNull TextView textPrice, @NonNull TextView textState,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textCoupon = textCoupon;
    this.textExpiryDate = textExpiryDate;
    this.textPrice = textPrice;
    this.textState = textState;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPastCouponDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPastCouponDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards means addView runs at most
    // once; passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_past_coupon_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPastCouponDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If text_coupon and text_expiry_date are found but text_price is not, id stays
    // R.id.text_price, and text_state and text_title are not searched.
    missingId: {
      id = R.id.text_coupon;
      TextView textCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textCoupon == null) {
        break missingId;
      }

      id = R.id.text_expiry_date;
      TextView textExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (textExpiryDate == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ItemPastCouponDetailBinding((LinearLayout) rootView, textCoupon, textExpiryDate,
          textPrice, textState, textTitle);
    }
    // getResourceName yields a name of the form package:id/entry, so the message shows which
    // layout child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
