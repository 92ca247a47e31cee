/*
 * Collects the views of the fragment_pay_select_discount layout into one object with final fields:
 * a discount container and list, a TabLayout, a ViewPager2 and two line views. inflate loads the
 * layout and delegates to bind, which looks up each id below the root in declaration order. bind
 * only stores the views; it attaches no adapter and does not link the tabs to the pager. A missing
 * id makes bind throw with that id's name.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;

public final class FragmentPaySelectDiscountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutDiscountContent;

  @NonNull
  public final ListView listDiscount;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The two line fields are typed plain View, so any view class under view_tab_bottom_line or
   * view_tab_top_line satisfies bind.
   */
  @NonNull
  public final View viewTabBottomLine;

  @NonNull
  public final View viewTabTopLine;

  private FragmentPaySelectDiscountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutDiscountContent, @NonNull ListView listDiscount,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull View viewTabBottomLine,
      @NonNull View viewTabTopLine) {
    this.rootView = rootView;
    this.layoutDiscountContent = layoutDiscountContent;
    this.listDiscount = listDiscount;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.viewTabBottomLine = viewTabBottomLine;
    this.viewTabTopLine = viewTabTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaySelectDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): nothing is attached, and the root's layout_
    // attributes get no parent to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaySelectDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so that the value passed to bind is the inflated
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_pay_select_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaySelectDiscountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every lookup either yields a non-null view or breaks to the throw below, so the constructor
    // never receives a null argument.
    missingId: {
      id = R.id.layout_discount_content;
      LinearLayout layoutDiscountContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscountContent == null) {
        break missingId;
      }

      id = R.id.list_discount;
      ListView listDiscount = ViewBindings.findChildViewById(rootView, id);
      if (listDiscount == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_tab_bottom_line;
      View viewTabBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTabBottomLine == null) {
        break missingId;
      }

      id = R.id.view_tab_top_line;
      View viewTabTopLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTabTopLine == null) {
        break missingId;
      }

      return new FragmentPaySelectDiscountBinding((ConstraintLayout) rootView, layoutDiscountContent,
          listDiscount, tabLayout, viewPager, viewTabBottomLine, viewTabTopLine);
    }
    // Example: if only view_tab_top_line is missing, all five earlier lookups succeed and the
    // message names view_tab_top_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
