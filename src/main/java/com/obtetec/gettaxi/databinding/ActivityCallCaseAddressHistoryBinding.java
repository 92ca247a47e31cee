/*
 * Holds typed references to the five views of the activity_call_case_address_history layout, whose
 * root is a LinearLayout. inflate builds the tree from that resource and hands it to bind, and
 * bind may also be used on an existing tree. bind looks the ids up in order and throws on the
 * first absent one, so every field of a returned instance is set.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityCallCaseAddressHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, with every view already found.
   */
  private ActivityCallCaseAddressHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull TabLayout tabLayout, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tabLayout = tabLayout;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is not attached and gets no layout parameters from a container.
   */
  @NonNull
  public static ActivityCallCaseAddressHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCaseAddressHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the parent only informs layout parameters. A true flag
    // therefore requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_call_case_address_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCaseAddressHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The tabLayout and viewPager ids are camel case in the layout, unlike btn_back and
      // title_bar, and the R.id names here follow the layout exactly.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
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
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and any other root type throws ClassCastException
      // here.
      return new ActivityCallCaseAddressHistoryBinding((LinearLayout) rootView, btnBack, tabLayout,
          title, titleBar, viewPager);
    }
    // id holds whichever lookup failed, and it is turned into its package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
