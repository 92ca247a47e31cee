/*
 * Binds the views of the fragment_booking_airport_map layout to typed fields, so callers reach
 * them without repeated findViewById calls. Either inflate overload creates the view tree and
 * hands its root to bind. bind looks up each required child, casts the root to ConstraintLayout
 * and builds the holder; it can also be called directly on a tree inflated elsewhere. Every field
 * is final and set once in the private constructor, so a binding stays tied to the one tree it was
 * built from. If a required child cannot be found, construction stops with an exception naming its
 * resource id instead of leaving a null field.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentBookingAirportMapBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns; it is the same object as
   * layoutContent, because bind fills that field with the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnGuide;

  @NonNull
  public final MtaxiButton btnRetarget;

  @NonNull
  public final Guideline guidelineRetarget;

  @NonNull
  public final ImageView imgCenter;

  @NonNull
  public final ImageView imgIndicator;

  /**
   * Not found by id: bind sets it to the root view cast to ConstraintLayout, so this field and
   * getRoot refer to one view.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutPicker;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final ClickableRecyclerView recyclerAirport;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ConstraintLayout viewMap;

  @NonNull
  public final OptionWheelLayout wheelLayout;

  private FragmentBookingAirportMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnComplete, @NonNull MtaxiButton btnGuide,
      @NonNull MtaxiButton btnRetarget, @NonNull Guideline guidelineRetarget,
      @NonNull ImageView imgCenter, @NonNull ImageView imgIndicator,
      @NonNull ConstraintLayout layoutContent, @NonNull ConstraintLayout layoutPicker,
      @NonNull FrameLayout mapContainer, @NonNull ClickableRecyclerView recyclerAirport,
      @NonNull TabLayout tabLayout, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull ConstraintLayout viewMap, @NonNull OptionWheelLayout wheelLayout) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.btnGuide = btnGuide;
    this.btnRetarget = btnRetarget;
    this.guidelineRetarget = guidelineRetarget;
    this.imgCenter = imgCenter;
    this.imgIndicator = imgIndicator;
    this.layoutContent = layoutContent;
    this.layoutPicker = layoutPicker;
    this.mapContainer = mapContainer;
    this.recyclerAirport = recyclerAirport;
    this.tabLayout = tabLayout;
    this.title = title;
    this.titleBar = titleBar;
    this.viewMap = viewMap;
    this.wheelLayout = wheelLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingAirportMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingAirportMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is passed only so the root's layout params
    // come from it, and attaching happens below as a separate step. A true attachToParent needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_booking_airport_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a child is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBookingAirportMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: each failed lookup breaks out of it, skipping the return and landing on the
    // throw below, while id still holds the id that failed. The lookups run in a fixed order, so
    // only the first missing view is reported. For example, if btn_close is found but btn_complete
    // is absent, id is left at R.id.btn_complete and no later view is searched.
    missingId: {
      id = R.id.btn_close;
      // findChildViewById returns null when no descendant has this id. A view with the id but of
      // another class fails with ClassCastException at this assignment rather than reaching the
      // throw.
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_guide;
      MtaxiButton btnGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnGuide == null) {
        break missingId;
      }

      id = R.id.btn_retarget;
      MtaxiButton btnRetarget = ViewBindings.findChildViewById(rootView, id);
      if (btnRetarget == null) {
        break missingId;
      }

      id = R.id.guideline_retarget;
      Guideline guidelineRetarget = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRetarget == null) {
        break missingId;
      }

      id = R.id.img_center;
      ImageView imgCenter = ViewBindings.findChildViewById(rootView, id);
      if (imgCenter == null) {
        break missingId;
      }

      id = R.id.img_indicator;
      ImageView imgIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicator == null) {
        break missingId;
      }

      // Casts the root itself, with no lookup and no change to id. A root that is not a
      // ConstraintLayout throws ClassCastException here instead of the missing-view exception.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.layout_picker;
      ConstraintLayout layoutPicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicker == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.recycler_airport;
      ClickableRecyclerView recyclerAirport = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAirport == null) {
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

      id = R.id.view_map;
      ConstraintLayout viewMap = ViewBindings.findChildViewById(rootView, id);
      if (viewMap == null) {
        break missingId;
      }

      id = R.id.wheel_layout;
      OptionWheelLayout wheelLayout = ViewBindings.findChildViewById(rootView, id);
      if (wheelLayout == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root is cast again for the rootView
      // field, so rootView and layoutContent end up as the same object.
      return new FragmentBookingAirportMapBinding((ConstraintLayout) rootView, btnClose,
          btnComplete, btnGuide, btnRetarget, guidelineRetarget, imgCenter, imgIndicator,
          layoutContent, layoutPicker, mapContainer, recyclerAirport, tabLayout, title, titleBar,
          viewMap, wheelLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view; if the last lookup failed, for instance, it ends in id/wheel_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception, so it reaches whoever called bind, directly or through
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
