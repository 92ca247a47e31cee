/*
 * Gives typed access to the item_coupon_detail layout: a LinearLayout root with one MtaxiButton
 * and six TextViews. Callers get an instance from inflate, which creates the views and delegates
 * to bind, or from bind on an existing root. bind checks the seven children in a fixed order. It
 * either returns a binding with all of them set or throws a NullPointerException naming the first
 * missing id.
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

public final class ItemCouponDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCallCar;

  @NonNull
  public final TextView textCoupon;

  @NonNull
  public final TextView textExpiryDate;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textRemark;

  @NonNull
  public final TextView textStartDate;

  @NonNull
  public final TextView textTitle;

  /**
   * Assigns the references as given; the non-null guarantee comes from bind, the sole caller.
   */
  private ItemCouponDetailBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnCallCar,
      @NonNull TextView textCoupon, @NonNull TextView textExpiryDate, @NonNull TextView textPrice,
      @NonNull TextView textRemark, @NonNull TextView textStartDate, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCallCar = btnCallCar;
    this.textCoupon = textCoupon;
    this.textExpiryDate = textExpiryDate;
    this.textPrice = textPrice;
    this.textRemark = textRemark;
    this.textStartDate = textStartDate;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the return value is the coupon item's root, which bind
    // needs, and not the parent.
    View root = inflater.inflate(R.layout.item_coupon_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Order matters only for error reporting: with both text_price and text_title missing, the
    // lookups stop at text_price, so only that id appears in the message.
    missingId: {
      id = R.id.btn_call_car;
      MtaxiButton btnCallCar = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCar == null) {
        break missingId;
      }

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

      id = R.id.text_remark;
      TextView textRemark = ViewBindings.findChildViewById(rootView, id);
      if (textRemark == null) {
        break missingId;
      }

      id = R.id.text_start_date;
      TextView textStartDate = ViewBindings.findChildViewById(rootView, id);
      if (textStartDate == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ItemCouponDetailBinding((LinearLayout) rootView, btnCallCar, textCoupon,
          textExpiryDate, textPrice, textRemark, textStartDate, textTitle);
    }
    // getResourceName yields the qualified name of the id, so the message identifies the view in
    // the layout rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
