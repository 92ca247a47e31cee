/*
 * Inflates fragment_booking_tour_group, or wraps an already inflated root, and resolves six
 * required child views into final public fields: two buttons, two LinearLayout containers, a
 * TabLayout and a ViewPager2. bind searches for them in a fixed order and calls the private
 * constructor only when all six are present, throwing on the first one that is absent. getRoot
 * returns the ConstraintLayout root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentBookingTourGroupBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to ConstraintLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnCheckState;

  @NonNull
  public final MtaxiButton btnCustom;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final LinearLayout layoutRegion;

  @NonNull
  public final TabLayout tabTourGroup;

  /**
   * Looked up among this root's descendants only, so another layout's view with the same viewPager
   * ID cannot be picked up here.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private FragmentBookingTourGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnCheckState, @NonNull MtaxiButton btnCustom,
      @NonNull LinearLayout layoutAction, @NonNull LinearLayout layoutRegion,
      @NonNull TabLayout tabTourGroup, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnCheckState = btnCheckState;
    this.btnCustom = btnCustom;
    this.layoutAction = layoutAction;
    this.layoutRegion = layoutRegion;
    this.tabTourGroup = tabTourGroup;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTourGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingTourGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off during inflation so the returned view is the layout root. A true
    // attachToParent then adds it manually, which fails at addView if parent is null.
    View root = inflater.inflate(R.layout.fragment_booking_tour_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTourGroupBinding bind(@NonNull View rootView) {
    int id;
    // Stops at the first null lookup with id still holding that view's ID. For example, a layout
    // without layout_region reports layout_region and never searches tab_tour_group or viewPager.
    missingId: {
      id = R.id.btn_checkState;
      MtaxiButton btnCheckState = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckState == null) {
        break missingId;
      }

      id = R.id.btn_custom;
      MtaxiButton btnCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.layout_action;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }

      id = R.id.layout_region;
      LinearLayout layoutRegion = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegion == null) {
        break missingId;
      }

      id = R.id.tab_tour_group;
      TabLayout tabTourGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabTourGroup == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentBookingTourGroupBinding((ConstraintLayout) rootView, btnCheckState,
          btnCustom, layoutAction, layoutRegion, tabTourGroup, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
