/*
 * Binds the travel-history layout, which pairs a TabLayout with a ViewPager under a title bar.
 * Either inflate overload inflates the layout and hands it to bind. bind resolves the five
 * required children in a fixed order, then either builds the instance through the private
 * constructor or throws naming the first absent ID, so callers never receive a partly filled
 * binding.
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

public final class ActivityMenuHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final TabLayout tabTravel;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityMenuHistoryBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull TabLayout tabTravel, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tabTravel = tabTravel;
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
  public static ActivityMenuHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller gets a detached view whose root has no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root; attaching via addView
    // below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_menu_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuHistoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Each lookup first stores its ID in id, so a break reaches the throw with the failing ID.
      // For a layout lacking only tab_travel, btn_back passes, id becomes R.id.tab_travel, the
      // lookup returns null, and that name ends up in the message.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tab_travel;
      TabLayout tabTravel = ViewBindings.findChildViewById(rootView, id);
      if (tabTravel == null) {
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

      return new ActivityMenuHistoryBinding((LinearLayout) rootView, btnBack, tabTravel, title,
          titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
