/*
 * Binds the views of the activity_on_car layout to typed public fields, so callers can reach them
 * without looking each one up. Callers either build the tree through one of the two inflate
 * methods or pass a tree inflated elsewhere to bind. Both paths end in bind, which finds all
 * thirteen children by id before it calls the private constructor. A missing child ends binding
 * with an exception, so a returned binding always holds every view.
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

public final class ActivityOnCarBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot. It is typed as LinearLayout because bind
   * casts the root it receives to that type.
   */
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
  public final LinearLayout layoutMidPoint;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView textMidPointAddress;

  @NonNull
  public final TextView textMidPointHint;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final NestedScrollView viewSlideMenu;

  @NonNull
  public final ViewPager2 viewpagerAd;

  /**
   * Private, so bind is the only code that builds an instance. bind calls it only after every
   * lookup has succeeded, which is why each field can be marked non-null.
   */
  private ActivityOnCarBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnRetarget,
      @NonNull ImageView imgAlarm, @NonNull ImageView imgEditDest, @NonNull LinearLayout layoutAd,
      @NonNull ConstraintLayout layoutMap, @NonNull LinearLayout layoutMidPoint,
      @NonNull FrameLayout mapContainer, @NonNull TextView textMidPointAddress,
      @NonNull TextView textMidPointHint, @NonNull TextView textTitle, @NonNull LinearLayout titleBar,
      @NonNull NestedScrollView viewSlideMenu, @NonNull ViewPager2 viewpagerAd) {
    this.rootView = rootView;
    this.btnRetarget = btnRetarget;
    this.imgAlarm = imgAlarm;
    this.imgEditDest = imgEditDest;
    this.layoutAd = layoutAd;
    this.layoutMap = layoutMap;
    this.layoutMidPoint = layoutMidPoint;
    this.mapContainer = mapContainer;
    this.textMidPointAddress = textMidPointAddress;
    this.textMidPointHint = textMidPointHint;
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

  /**
   * Builds a detached tree: with no parent, the root gets no layout parameters from a container
   * and is not added to one.
   */
  @NonNull
  public static ActivityOnCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, and the root is added to the parent afterwards. This way
   * inflate returns the layout's own root rather than the parent, and the root is what bind needs.
   * Passing the parent still lets it supply layout parameters. When attachToParent is true the
   * parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static ActivityOnCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_on_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search covers the descendants of rootView, not rootView itself. All thirteen ids below
   * must be present, and the root must be a LinearLayout, or the cast before construction fails
   * with a ClassCastException.
   */
  @NonNull
  public static ActivityOnCarBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the view that was not
    // found. Lookups run in field order and stop at the first gap: if both img_alarm and title_bar
    // are absent, only img_alarm is reported.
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

      id = R.id.layout_mid_point;
      LinearLayout layoutMidPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutMidPoint == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.text_mid_point_address;
      TextView textMidPointAddress = ViewBindings.findChildViewById(rootView, id);
      if (textMidPointAddress == null) {
        break missingId;
      }

      id = R.id.text_mid_point_hint;
      TextView textMidPointHint = ViewBindings.findChildViewById(rootView, id);
      if (textMidPointHint == null) {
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
      ViewPager2 viewpagerAd = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerAd == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument passed here is non-null.
      return new ActivityOnCarBinding((LinearLayout) rootView, btnRetarget, imgAlarm, imgEditDest,
          layoutAd, layoutMap, layoutMidPoint, mapContainer, textMidPointAddress, textMidPointHint,
          textTitle, titleBar, viewSlideMenu, viewpagerAd);
    }
    // getResourceName gives the full package:type/entry name, so the message points at the exact
    // id in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
