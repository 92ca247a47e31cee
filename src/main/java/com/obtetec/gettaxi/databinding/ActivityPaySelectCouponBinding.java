/*
 * Holds typed references to the coupon-selection layout's root LinearLayout and its four required
 * child views. Instances come only from bind, which can be called directly on an existing view
 * tree or reached through inflate after it builds R.layout.activity_pay_select_coupon. bind throws
 * NullPointerException naming the first child it cannot find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityPaySelectCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final ClickableRecyclerView recyclerViewCoupon;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityPaySelectCouponBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull ClickableRecyclerView recyclerViewCoupon,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerViewCoupon = recyclerViewCoupon;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaySelectCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaySelectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, and the parent still supplies the root's layout params. Attaching is then done
    // by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pay_select_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaySelectCouponBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id lives outside the labelled block so that after a break it still holds the ID being tried.
    // For example, with btn_close present and recyclerView_coupon absent, the error names
    // recyclerView_coupon and title is never looked up.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerView_coupon;
      ClickableRecyclerView recyclerViewCoupon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCoupon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout, and it runs only after
      // all four lookups succeed.
      return new ActivityPaySelectCouponBinding((LinearLayout) rootView, btnClose,
          recyclerViewCoupon, title, titleBar);
    }
    // getResourceName gives the readable package:type/entry form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
