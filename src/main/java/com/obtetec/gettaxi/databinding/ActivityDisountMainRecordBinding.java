/*
 * Binds activity_disount_main_record, a ConstraintLayout screen with a back button, a title bar, a
 * tab row and a ViewPager2. inflate loads the tree, and bind resolves the six children by ID. It
 * returns a holder whose public final fields give typed access, or throws when a child is missing.
 * The TabLayout and ViewPager2 are exposed as separate fields, and the binding does not connect
 * them to each other.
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

public final class ActivityDisountMainRecordBinding implements ViewBinding {
  /**
   * The top element of the layout must be a ConstraintLayout, because bind casts the passed root
   * to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final LinearLayout layoutTab;

  /**
   * Unlike most IDs here, this one and viewPager use the camelCase resource names R.id.tabLayout
   * and R.id.viewPager, and the XML must keep those exact names for bind to find them.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityDisountMainRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull LinearLayout layoutTab, @NonNull TabLayout tabLayout,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutTab = layoutTab;
    this.tabLayout = tabLayout;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisountMainRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisountMainRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only contributes layout params during inflation. Adding the view is
    // done separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_disount_main_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisountMainRecordBinding bind(@NonNull View rootView) {
        int id;
    // id is reassigned before each lookup, so after a break it holds the failing view's ID. For
    // example, if layout_tab is missing, btn_back resolves, id is R.id.layout_tab, and the thrown
    // message names it.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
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

      // All six lookups must succeed before this point. Only then is the root cast and the
      // immutable holder built.
      return new ActivityDisountMainRecordBinding((ConstraintLayout) rootView, btnBack, layoutTab,
          tabLayout, title, titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
