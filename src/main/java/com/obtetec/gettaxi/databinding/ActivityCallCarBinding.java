/*
 * Holds typed references to the views of the activity_call_car layout, whose root is a
 * RelativeLayout. inflate creates that tree from the layout resource and passes it to bind, and
 * bind can also be given a tree that already exists. bind looks up each expected id beneath the
 * root in a fixed order and throws at the first one it cannot find, so an instance exists only
 * when all thirteen child references resolved. Three of them are nested binding objects that wrap
 * a found view rather than hold the view itself.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.MapWrapperLayout;

public final class ActivityCallCarBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to that type, so getRoot hands it out
   * without a further cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  /**
   * Holds the wrapper that CustomwindowV2Binding.bind built around the btn_dest view, not the view
   * itself. btnDestHint and btnOrigin are held the same way through their own binding types.
   */
  @NonNull
  public final CustomwindowV2Binding btnDest;

  @NonNull
  public final ItemCallcarDestinationHintBinding btnDestHint;

  @NonNull
  public final MtaxiButton btnMoreBusiness;

  @NonNull
  public final CustomwindowBinding btnOrigin;

  @NonNull
  public final MtaxiButton btnRetarget;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MapWrapperLayout mapRelativeLayout;

  @NonNull
  public final TabLayout tabBusiness;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final LinearLayout viewSlideMenu;

  /**
   * Private, so bind is the only way an instance is made, and each argument has already passed its
   * null check there.
   */
  private ActivityCallCarBinding(@NonNull RelativeLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull CustomwindowV2Binding btnDest, @NonNull ItemCallcarDestinationHintBinding btnDestHint,
      @NonNull MtaxiButton btnMoreBusiness, @NonNull CustomwindowBinding btnOrigin,
      @NonNull MtaxiButton btnRetarget, @NonNull ConstraintLayout constraint,
      @NonNull MapWrapperLayout mapRelativeLayout, @NonNull TabLayout tabBusiness,
      @NonNull TextView textDistance, @NonNull TextView textDuration,
      @NonNull ConstraintLayout titleBar, @NonNull LinearLayout viewSlideMenu) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDest = btnDest;
    this.btnDestHint = btnDestHint;
    this.btnMoreBusiness = btnMoreBusiness;
    this.btnOrigin = btnOrigin;
    this.btnRetarget = btnRetarget;
    this.constraint = constraint;
    this.mapRelativeLayout = mapRelativeLayout;
    this.tabBusiness = tabBusiness;
    this.textDistance = textDistance;
    this.textDuration = textDuration;
    this.titleBar = titleBar;
    this.viewSlideMenu = viewSlideMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static ActivityCallCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false at this call, even when a parent is given. The parent only
    // supplies layout parameters, and adding happens in the next step, so a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_call_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the order below and the first failure ends them. If btn_back and
    // text_distance are both absent, the message names only btn_back.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_dest;
      View btnDest = ViewBindings.findChildViewById(rootView, id);
      if (btnDest == null) {
        break missingId;
      }
      // The found view is passed to the included layout's own binding, and that wrapper, not the
      // raw view, goes to the constructor.
      CustomwindowV2Binding binding_btnDest = CustomwindowV2Binding.bind(btnDest);

      id = R.id.btn_dest_hint;
      View btnDestHint = ViewBindings.findChildViewById(rootView, id);
      if (btnDestHint == null) {
        break missingId;
      }
      ItemCallcarDestinationHintBinding binding_btnDestHint = ItemCallcarDestinationHintBinding.bind(btnDestHint);

      id = R.id.btn_more_business;
      MtaxiButton btnMoreBusiness = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreBusiness == null) {
        break missingId;
      }

      id = R.id.btn_origin;
      View btnOrigin = ViewBindings.findChildViewById(rootView, id);
      if (btnOrigin == null) {
        break missingId;
      }
      CustomwindowBinding binding_btnOrigin = CustomwindowBinding.bind(btnOrigin);

      id = R.id.btn_retarget;
      MtaxiButton btnRetarget = ViewBindings.findChildViewById(rootView, id);
      if (btnRetarget == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.map_relative_layout;
      MapWrapperLayout mapRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapRelativeLayout == null) {
        break missingId;
      }

      id = R.id.tab_business;
      TabLayout tabBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tabBusiness == null) {
        break missingId;
      }

      id = R.id.text_distance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.text_duration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_slide_menu;
      LinearLayout viewSlideMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewSlideMenu == null) {
        break missingId;
      }

      // The cast assumes the root passed in is a RelativeLayout. Any other root type makes this
      // throw ClassCastException even after every child lookup succeeded.
      return new ActivityCallCarBinding((RelativeLayout) rootView, btnBack, binding_btnDest,
          binding_btnDestHint, btnMoreBusiness, binding_btnOrigin, btnRetarget, constraint,
          mapRelativeLayout, tabBusiness, textDistance, textDuration, titleBar, viewSlideMenu);
    }
    // Reached only through a break, with id still naming the failed lookup. getResourceName turns
    // it into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
