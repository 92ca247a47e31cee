/*
 * Binds the in-use coupons layout, exposing a ClickableRecyclerView and a description TextView
 * over a LinearLayout root. inflate creates the tree and passes it to bind, which resolves the
 * recycler first and then the text, stopping at the first id that is absent.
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
import com.obtetec.util.ClickableRecyclerView;

public final class MenuCouponFragmentUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRecyclerView recyclerViewCoupon;

  @NonNull
  public final TextView textDesc;

  private MenuCouponFragmentUseBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView recyclerViewCoupon, @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.recyclerViewCoupon = recyclerViewCoupon;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCouponFragmentUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCouponFragmentUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root. The explicit addView below does that only
    // when asked, and it requires parent to be non-null.
    View root = inflater.inflate(R.layout.menu_coupon_fragment_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCouponFragmentUseBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the failed one:
    // recyclerView_coupon if the list is missing, otherwise text_desc.
    missingId: {
      id = R.id.recyclerView_coupon;
      ClickableRecyclerView recyclerViewCoupon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCoupon == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // Both children were found; the root is cast to LinearLayout, which throws a
      // ClassCastException for any other root type.
      return new MenuCouponFragmentUseBinding((LinearLayout) rootView, recyclerViewCoupon,
          textDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
