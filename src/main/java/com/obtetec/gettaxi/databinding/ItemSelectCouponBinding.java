/*
 * Wraps the item_select_coupon layout in a holder with its selection image, its two text views and
 * a second reference to the root layout. bind looks up img_selected, text_coupon and
 * text_expiry_date in that order. It returns the holder when all three are found and throws with
 * the first missing ID otherwise; inflate only creates the tree and feeds its root to bind.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

/**
 * A view binding class for the layout "item_select_coupon".
 */
public final class ItemSelectCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  /**
   * Refers to the same LinearLayout object that getRoot returns, not a separate child.
   */
  @NonNull
  public final LinearLayout layoutCoupon;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textExpiryDate;

  private ItemSelectCouponBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgSelected,
      @NonNull LinearLayout layoutCoupon, @NonNull TextView textCoupon,
      @NonNull TextView textExpiryDate) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.layoutCoupon = layoutCoupon;
    this.textCoupon = textCoupon;
    this.textExpiryDate = textExpiryDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the coupon row, which bind needs; attaching
    // it by hand below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_select_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectCouponBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      // The root view itself is the coupon layout.
      LinearLayout layoutCoupon = (LinearLayout) rootView;

      // layoutCoupon involves no lookup, so the ID reported on failure is always one of the three
      // looked-up children.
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

      return new ItemSelectCouponBinding((LinearLayout) rootView, imgSelected, layoutCoupon,
          textCoupon, textExpiryDate);
    }
    // For example, with img_selected and text_coupon present, id is R.id.text_expiry_date here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
