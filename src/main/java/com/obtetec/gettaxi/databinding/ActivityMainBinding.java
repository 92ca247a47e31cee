/*
 * Binds the main screen layout, rooted at a LinearLayout, to typed references for its buttons,
 * lists, tab bar, scroll container and title bar. Callers get an instance from an inflate overload
 * or by passing an existing root to bind. bind looks up seventeen children in order, takes one
 * more reference from the root itself, and passes them all to the private constructor. A single
 * absent child makes bind throw with that view's resource name, so no instance holds a null field.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object as layoutContent. It is private here and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnFavoriteList;

  @NonNull
  public final MtaxiButton btnMapPin;

  @NonNull
  public final MtaxiButton btnRecentList;

  @NonNull
  public final ImageView imgArrowDown;

  @NonNull
  public final LinearLayout layoutAddress;

  /**
   * Not a separate child: bind assigns the root itself here, so this field and getRoot() return
   * one LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final LinearLayout layoutTopSpace;

  @NonNull
  public final ClickableRecyclerView listAutocomplete;

  @NonNull
  public final ClickableRecyclerView listFavorite;

  @NonNull
  public final ClickableRecyclerView listHistory;

  @NonNull
  public final ClickableRecyclerView recyclerForm;

  @NonNull
  public final NestedScrollView slideLayout;

  @NonNull
  public final TabLayout tabBusiness;

  @NonNull
  public final TextView textNoDbHint;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Declared as a plain View, so bind checks only that a view with this id exists, not its kind.
   */
  @NonNull
  public final View viewPickupSame;

  @NonNull
  public final LinearLayout viewPoints;

  /**
   * Arguments follow the field order. bind supplies the root twice, once as rootView and once as
   * layoutContent.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnFavoriteList, @NonNull MtaxiButton btnMapPin,
      @NonNull MtaxiButton btnRecentList, @NonNull ImageView imgArrowDown,
      @NonNull LinearLayout layoutAddress, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutMain, @NonNull LinearLayout layoutTopSpace,
      @NonNull ClickableRecyclerView listAutocomplete,
      @NonNull ClickableRecyclerView listFavorite, @NonNull ClickableRecyclerView listHistory,
      @NonNull ClickableRecyclerView recyclerForm, @NonNull NestedScrollView slideLayout,
      @NonNull TabLayout tabBusiness, @NonNull TextView textNoDbHint,
      @NonNull ConstraintLayout titleBar, @NonNull View viewPickupSame,
      @NonNull LinearLayout viewPoints) {
    this.rootView = rootView;
    this.btnFavoriteList = btnFavoriteList;
    this.btnMapPin = btnMapPin;
    this.btnRecentList = btnRecentList;
    this.imgArrowDown = imgArrowDown;
    this.layoutAddress = layoutAddress;
    this.layoutContent = layoutContent;
    this.layoutMain = layoutMain;
    this.layoutTopSpace = layoutTopSpace;
    this.listAutocomplete = listAutocomplete;
    this.listFavorite = listFavorite;
    this.listHistory = listHistory;
    this.recyclerForm = recyclerForm;
    this.slideLayout = slideLayout;
    this.tabBusiness = tabBusiness;
    this.textNoDbHint = textNoDbHint;
    this.titleBar = titleBar;
    this.viewPickupSame = viewPickupSame;
    this.viewPoints = viewPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only so the root gets matching layout params; attaching is done separately
   * through addView when it is asked for. Passing true with a null parent fails at that addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the lookups in the order listed, keeping each found view in a local. The first null
   * leaves the labelled block with id set to that view's id, and the throw after the block is
   * reached only that way.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_favorite_list;
      MtaxiButton btnFavoriteList = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteList == null) {
        break missingId;
      }

      id = R.id.btn_map_pin;
      MtaxiButton btnMapPin = ViewBindings.findChildViewById(rootView, id);
      if (btnMapPin == null) {
        break missingId;
      }

      id = R.id.btn_recent_list;
      MtaxiButton btnRecentList = ViewBindings.findChildViewById(rootView, id);
      if (btnRecentList == null) {
        break missingId;
      }

      id = R.id.img_arrow_down;
      ImageView imgArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowDown == null) {
        break missingId;
      }

      id = R.id.layout_address;
      LinearLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      // The root supplies this reference, so it is cast instead of searched for and id is not
      // updated. A root that is not a LinearLayout throws ClassCastException here rather than
      // being reported as a missing view.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_top_space;
      LinearLayout layoutTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopSpace == null) {
        break missingId;
      }

      id = R.id.list_autocomplete;
      ClickableRecyclerView listAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (listAutocomplete == null) {
        break missingId;
      }

      id = R.id.list_favorite;
      ClickableRecyclerView listFavorite = ViewBindings.findChildViewById(rootView, id);
      if (listFavorite == null) {
        break missingId;
      }

      id = R.id.list_history;
      ClickableRecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      id = R.id.recycler_form;
      ClickableRecyclerView recyclerForm = ViewBindings.findChildViewById(rootView, id);
      if (recyclerForm == null) {
        break missingId;
      }

      id = R.id.slide_layout;
      NestedScrollView slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.tab_business;
      TabLayout tabBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tabBusiness == null) {
        break missingId;
      }

      id = R.id.text_no_db_hint;
      TextView textNoDbHint = ViewBindings.findChildViewById(rootView, id);
      if (textNoDbHint == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pickup_same;
      View viewPickupSame = ViewBindings.findChildViewById(rootView, id);
      if (viewPickupSame == null) {
        break missingId;
      }

      id = R.id.view_points;
      // This is the last lookup. If only view_points is missing, the sixteen lookups before it
      // succeed, and the break here leaves id at view_points, which the message then names.
      LinearLayout viewPoints = ViewBindings.findChildViewById(rootView, id);
      if (viewPoints == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, btnFavoriteList, btnMapPin,
          btnRecentList, imgArrowDown, layoutAddress, layoutContent, layoutMain, layoutTopSpace,
          listAutocomplete, listFavorite, listHistory, recyclerForm, slideLayout, tabBusiness,
          textNoDbHint, titleBar, viewPickupSame, viewPoints);
    }
    // getResourceName maps the integer id back to its package:type/entry name, so the error text
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
