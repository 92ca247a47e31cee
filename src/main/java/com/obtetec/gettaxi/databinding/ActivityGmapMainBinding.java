/*
 * Binds activity_gmap_main, a LinearLayout-rooted layout, to thirteen children. These are two
 * buttons, a centre image, nested layouts and a FrameLayout container, a ClickableRecyclerView, a
 * NestedScrollView, a TabLayout, two text views, a title bar and an included hint block. bind
 * resolves each child by ID in declaration order. The hint block is wrapped through
 * ItemHintBinding.bind, so its field holds a nested binding rather than a view. inflate loads the
 * tree and delegates to bind, and any missing child aborts with a NullPointerException naming its
 * ID.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

/**
 * The binding class for the root view tree.
 */
public final class ActivityGmapMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnChangeTextMode;

  @NonNull
  public final MtaxiButton btnRetarget;

  @NonNull
  public final ImageView imgCenter;

  /**
   * Holds the nested binding built from the included layout_hint view, not the view itself, so its
   * inner views are reached through this object.
   */
  @NonNull
  public final ItemHintBinding layoutHint;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final ConstraintLayout layoutMap;

  /**
   * A plain container. This binding places nothing inside it, and any content is added by the code
   * that uses the binding.
   */
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final ClickableRecyclerView recyclerForm;

  /**
   * Only the NestedScrollView is located here. Its children that are not listed among these fields
   * are not bound.
   */
  @NonNull
  public final NestedScrollView slideLayout;

  @NonNull
  public final TabLayout tabBusiness;

  @NonNull
  public final TextView textCallcarContact;

  @NonNull
  public final TextView textCallcarName;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityGmapMainBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnChangeTextMode, @NonNull MtaxiButton btnRetarget,
      @NonNull ImageView imgCenter, @NonNull ItemHintBinding layoutHint,
      @NonNull LinearLayout layoutMain, @NonNull ConstraintLayout layoutMap,
      @NonNull FrameLayout mapContainer, @NonNull ClickableRecyclerView recyclerForm,
      @NonNull NestedScrollView slideLayout, @NonNull TabLayout tabBusiness,
      @NonNull TextView textCallcarContact, @NonNull TextView textCallcarName,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnChangeTextMode = btnChangeTextMode;
    this.btnRetarget = btnRetarget;
    this.imgCenter = imgCenter;
    this.layoutHint = layoutHint;
    this.layoutMain = layoutMain;
    this.layoutMap = layoutMap;
    this.mapContainer = mapContainer;
    this.recyclerForm = recyclerForm;
    this.slideLayout = slideLayout;
    this.tabBusiness = tabBusiness;
    this.textCallcarContact = textCallcarContact;
    this.textCallcarName = textCallcarName;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGmapMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGmapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root, which bind expects.
    // The separate addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_gmap_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGmapMainBinding bind(@NonNull View rootView) {
        int id;
    // Each step records its ID in id before searching, so after a break it names the failing view.
    // For example, if img_center is missing, both buttons resolve first and the message names
    // img_center.
    missingId: {
      id = R.id.btn_change_text_mode;
      MtaxiButton btnChangeTextMode = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeTextMode == null) {
        break missingId;
      }

      id = R.id.btn_retarget;
      MtaxiButton btnRetarget = ViewBindings.findChildViewById(rootView, id);
      if (btnRetarget == null) {
        break missingId;
      }

      id = R.id.img_center;
      ImageView imgCenter = ViewBindings.findChildViewById(rootView, id);
      if (imgCenter == null) {
        break missingId;
      }

      id = R.id.layout_hint;
      // The include is looked up as a plain View, and it is null-checked before the nested bind.
      // That way an absent include is reported here under layout_hint.
      View layoutHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutHint == null) {
        break missingId;
      }
      ItemHintBinding binding_layoutHint = ItemHintBinding.bind(layoutHint);

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_map;
      ConstraintLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutMap == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.recycler_form;
      ClickableRecyclerView recyclerForm = ViewBindings.findChildViewById(rootView, id);
      if (recyclerForm == null) {
        break missingId;
      }

      id = R.id.slideLayout;
      NestedScrollView slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.tab_business;
      TabLayout tabBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tabBusiness == null) {
        break missingId;
      }

      id = R.id.text_callcar_contact;
      TextView textCallcarContact = ViewBindings.findChildViewById(rootView, id);
      if (textCallcarContact == null) {
        break missingId;
      }

      id = R.id.text_callcar_name;
      TextView textCallcarName = ViewBindings.findChildViewById(rootView, id);
      if (textCallcarName == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several neighbours share a type
      // (two MtaxiButtons, two TextViews, several ConstraintLayouts), so swapping them would still
      // compile but assign the wrong views to fields.
      return new ActivityGmapMainBinding((LinearLayout) rootView, btnChangeTextMode, btnRetarget,
          imgCenter, binding_layoutHint, layoutMain, layoutMap, mapContainer, recyclerForm,
          slideLayout, tabBusiness, textCallcarContact, textCallcarName, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. com.obtetec.gettaxi:id/title_bar when the title
    // bar is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
