/*
 * Binds the past-coupons layout, whose only required child is a ClickableRecyclerView under a
 * LinearLayout root. inflate builds the tree and calls bind, which either returns the binding or
 * throws naming the missing recycler id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.util.ClickableRecyclerView;

public final class MenuCouponFragmentPastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerViewCoupon;

  private MenuCouponFragmentPastBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerViewCoupon) {
    this.rootView = rootView;
    this.recyclerViewCoupon = recyclerViewCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCouponFragmentPastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCouponFragmentPastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so that a non-null parent contributes layout params without
    // the inflater attaching the root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_coupon_fragment_past, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCouponFragmentPastBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the only way out of this block without returning is a missing
    // recyclerView_coupon, so the error always names that id.
    missingId: {
      id = R.id.recyclerView_coupon;
      ClickableRecyclerView recyclerViewCoupon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCoupon == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout.
      return new MenuCouponFragmentPastBinding((LinearLayout) rootView, recyclerViewCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
