/*
 * Binds the black-list menu layout, rooted at a LinearLayout, to typed references for a back
 * button, a title bar with its title text, a tab bar and a ViewPager2. The inflate overloads
 * inflate the layout and hand the root to bind. bind resolves the five children in order and
 * builds the binding only if all of them are found; otherwise it throws with the first missing
 * view's resource name.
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

public final class ActivityMenuBlackListBinding implements ViewBinding {
  /**
   * Root of the hierarchy, exposed only through getRoot. The other fields are its children, found
   * by bind.
   */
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

  private ActivityMenuBlackListBinding(@NonNull LinearLayout rootView,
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

  @NonNull
  public static ActivityMenuBlackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params only, and the root is added to it afterwards with addView
   * when the flag is true. A null parent with a true flag fails at that call.
   */
  @NonNull
  public static ActivityMenuBlackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_menu_black_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in field order. The first null leaves the labelled block with id set to
   * that view's id, and the code after the block turns it into an exception.
   */
  @NonNull
  public static ActivityMenuBlackListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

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

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException here,
      // after all five lookups have succeeded.
      return new ActivityMenuBlackListBinding((LinearLayout) rootView, btnBack, tabLayout, title,
          titleBar, viewPager);
    }
    // The label is resolved from the id that failed; for example, a missing title bar gives a
    // message ending in id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
