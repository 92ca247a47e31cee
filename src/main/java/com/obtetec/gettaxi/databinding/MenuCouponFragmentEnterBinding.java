/*
 * Binds the coupon-entry layout, exposing the activation button and the coupon number field over a
 * root LinearLayout. inflate creates the view tree and defers to bind, which looks up both ids in
 * order and throws a NullPointerException naming whichever is missing first.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class MenuCouponFragmentEnterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnActiveCoupon;

  /**
   * EditText reference; like every public field here, it is never null once bind returns.
   */
  @NonNull
  public final EditText couponNum;

  private MenuCouponFragmentEnterBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnActiveCoupon, @NonNull EditText couponNum) {
    this.rootView = rootView;
    this.btnActiveCoupon = btnActiveCoupon;
    this.couponNum = couponNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCouponFragmentEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCouponFragmentEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point the parent, if given, only supplies layout params. addView below attaches the
    // root when attachToParent is true, and a null parent in that case throws.
    View root = inflater.inflate(R.layout.menu_coupon_fragment_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCouponFragmentEnterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_active_coupon;
      MtaxiButton btnActiveCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnActiveCoupon == null) {
        break missingId;
      }

      id = R.id.coupon_num;
      EditText couponNum = ViewBindings.findChildViewById(rootView, id);
      if (couponNum == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a LinearLayout or the cast
      // throws a ClassCastException.
      return new MenuCouponFragmentEnterBinding((LinearLayout) rootView, btnActiveCoupon,
          couponNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
