/*
 * Turns the coupon-entry layout into a typed holder of its LinearLayout root and nine required
 * child views. Both inflate overloads inflate the layout and pass the result to bind. bind looks
 * up every child by ID and fails on the first one absent; otherwise it calls the private
 * constructor. Because bind is the only path to that constructor, every public field of an
 * instance is non-null once it exists, and the instance keeps no state beyond these references.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityMenuEnterCouponBinding implements ViewBinding {
  /**
   * Layout root, exposed only through getRoot; it is the same view bind was given, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnHelp;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final MtaxiButton btnShareInfo;

  @NonNull
  public final TabLayout tabCoupon;

  @NonNull
  public final TextView textSigningTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityMenuEnterCouponBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnHelp, @NonNull LinearLayout btnShare,
      @NonNull MtaxiButton btnShareInfo, @NonNull TabLayout tabCoupon,
      @NonNull TextView textSigningTitle, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnHelp = btnHelp;
    this.btnShare = btnShare;
    this.btnShareInfo = btnShareInfo;
    this.tabCoupon = tabCoupon;
    this.textSigningTitle = textSigningTitle;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuEnterCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and leaves the view detached, so the caller must place it, for
    // example as an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuEnterCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself rather than parent;
    // parent, when given, only supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_menu_enter_coupon, parent, false);
    // Attaching by hand needs a non-null parent whenever attachToParent is true; a null parent
    // with true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuEnterCouponBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming the view that failed:
      // if btn_help is absent, control leaves the block with id equal to R.id.btn_help, and that
      // name is reported.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_help;
      MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_share;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_share_info;
      MtaxiButton btnShareInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInfo == null) {
        break missingId;
      }

      id = R.id.tab_coupon;
      TabLayout tabCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tabCoupon == null) {
        break missingId;
      }

      id = R.id.text_signing_title;
      TextView textSigningTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSigningTitle == null) {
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

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other root type throws
      // ClassCastException even when all nine children were found.
      return new ActivityMenuEnterCouponBinding((LinearLayout) rootView, btnBack, btnHelp, btnShare,
          btnShareInfo, tabCoupon, textSigningTitle, title, titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
