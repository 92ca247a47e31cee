/*
 * Maps the activity_car_coming layout onto typed fields. The layout is a LinearLayout root with a
 * title bar, two ImageViews, two TextViews, a map area, a retarget section, an ad area with a
 * ViewPager2, and a NestedScrollView. inflate creates the tree and passes it to bind, which checks
 * the twelve child ids one by one in a fixed order. The first null ends the search and becomes a
 * NullPointerException naming that id. On success the private constructor stores every view in a
 * final field that is not reassigned afterwards.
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
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityCarComingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnRetarget;

  @NonNull
  public final ImageView imgAlarm;

  @NonNull
  public final ImageView imgEditDest;

  @NonNull
  public final LinearLayout layoutAd;

  @NonNull
  public final ConstraintLayout layoutMap;

  @NonNull
  public final LinearLayout layoutRetarget;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView textOnAddress;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final NestedScrollView viewSlideMenu;

  @NonNull
  public final ViewPager2 viewpagerAd;

  /**
   * Invoked only from bind once all twelve views are non-null, so no field here is null.
   */
  private ActivityCarComingBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnRetarget, @NonNull ImageView imgAlarm, @NonNull ImageView imgEditDest,
      @NonNull LinearLayout layoutAd, @NonNull ConstraintLayout layoutMap,
      @NonNull LinearLayout layoutRetarget, @NonNull FrameLayout mapContainer,
      @NonNull TextView textOnAddress, @NonNull TextView textTitle, @NonNull LinearLayout titleBar,
      @NonNull NestedScrollView viewSlideMenu, @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.btnRetarget = btnRetarget;
    this.imgAlarm = imgAlarm;
    this.imgEditDest = imgEditDest;
    this.layoutAd = layoutAd;
    this.layoutMap = layoutMap;
    this.layoutRetarget = layoutRetarget;
    this.mapContainer = mapContainer;
    this.textOnAddress = textOnAddress;
    this.textTitle = textTitle;
    this.titleBar = titleBar;
    this.viewSlideMenu = viewSlideMenu;
    this.viewpagerAd = viewpagerAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarComingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarComingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent set and attachToParent false, the parent is used only to build the root's layout
    // params. Passing true would make inflate return the parent instead of the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.activity_car_coming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarComingBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Example: if layout_map is missing, the first four lookups pass and id is set to
    // R.id.layout_map. The break then skips the last seven lookups, and the message names
    // layout_map.
    missingId: {
      id = R.id.btn_retarget;
      MtaxiButton btnRetarget = ViewBindings.findChildViewById(rootView, id);
      if (btnRetarget == null) {
        break missingId;
      }

      id = R.id.img_alarm;
      ImageView imgAlarm = ViewBindings.findChildViewById(rootView, id);
      if (imgAlarm == null) {
        break missingId;
      }

      id = R.id.img_edit_dest;
      ImageView imgEditDest = ViewBindings.findChildViewById(rootView, id);
      if (imgEditDest == null) {
        break missingId;
      }

      id = R.id.layout_ad;
      LinearLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.layout_map;
      ConstraintLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutMap == null) {
        break missingId;
      }

      id = R.id.layout_retarget;
      LinearLayout layoutRetarget = ViewBindings.findChildViewById(rootView, id);
      if (layoutRetarget == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.text_on_address;
      TextView textOnAddress = ViewBindings.findChildViewById(rootView, id);
      if (textOnAddress == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_slide_menu;
      NestedScrollView viewSlideMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewSlideMenu == null) {
        break missingId;
      }

      id = R.id.viewpager_ad;
      // findChildViewById is generic, so the result gets its type from the assignment. A view with
      // this id but a different class fails with ClassCastException rather than the missing-view
      // exception.
      ViewPager2 viewpagerAd = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerAd == null) {
        break missingId;
      }

      // All twelve lookups passed; the cast assumes the layout root is a LinearLayout.
      return new ActivityCarComingBinding((LinearLayout) rootView, btnRetarget, imgAlarm,
          imgEditDest, layoutAd, layoutMap, layoutRetarget, mapContainer, textOnAddress, textTitle,
          titleBar, viewSlideMenu, viewpagerAd);
    }
    // Reached only through a break, with id still holding the view that was not found;
    // getResourceName makes it readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
