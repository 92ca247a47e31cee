/*
 * Binds the 27 identified views of the activity_menu_travel_detail layout (buttons, an image,
 * several LinearLayouts, a FrameLayout and many TextViews) to final fields, so callers can fill
 * them in and attach listeners without findViewById. Both inflate methods inflate the layout
 * unattached, optionally add it to a parent, and pass the root to bind. bind resolves every view
 * in a fixed order and builds the instance only if none is missing; the first absent id is named
 * in a NullPointerException. The layout root must be a LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Every field is final and set once by the private constructor, so a binding always refers to the
 * views of the single root it was built from.
 */
public final class ActivityMenuTravelDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names follow their ids in camel case, e.g. text_drv_give_up_time becomes
   * textDrvGiveUpTime; renaming an id in the layout renames the field here.
   */
  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnDelete;

  @NonNull
  public final MtaxiButton btnRating;

  @NonNull
  public final MtaxiButton btnTravelHelp;

  @NonNull
  public final ImageView imgDriver;

  @NonNull
  public final LinearLayout layoutDriver;

  @NonNull
  public final LinearLayout layoutMap;

  @NonNull
  public final LinearLayout layoutPoint;

  /**
   * Typed as FrameLayout; bind checks only that this view exists and is of that class, not
   * anything about its children.
   */
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView textActualTime;

  @NonNull
  public final TextView textCallCarTip;

  @NonNull
  public final TextView textCreateTime;

  @NonNull
  public final TextView textCustCancelTime;

  @NonNull
  public final TextView textCustomerTime;

  /**
   * A separate view from textCustomerTime, bound through its own id text_customer_time2; swapping
   * the two ids in the layout would swap what these fields point to without any error.
   */
  @NonNull
  public final TextView textCustomerTime2;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDoneTime;

  @NonNull
  public final TextView textDriver;

  @NonNull
  public final TextView textDriverRating;

  @NonNull
  public final TextView textDrvGiveUpTime;

  @NonNull
  public final TextView textPaymethod;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTipComma;

  @NonNull
  public final TextView textTips;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so the 27 non-null views can only arrive here through bind, after each one has been
   * found.
   */
  private ActivityMenuTravelDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnDelete, @NonNull MtaxiButton btnRating,
      @NonNull MtaxiButton btnTravelHelp, @NonNull ImageView imgDriver,
      @NonNull LinearLayout layoutDriver, @NonNull LinearLayout layoutMap,
      @NonNull LinearLayout layoutPoint, @NonNull FrameLayout mapContainer,
      @NonNull TextView textActualTime, @NonNull TextView textCallCarTip,
      @NonNull TextView textCreateTime, @NonNull TextView textCustCancelTime,
      @NonNull TextView textCustomerTime, @NonNull TextView textCustomerTime2,
      @NonNull TextView textDate, @NonNull TextView textDoneTime, @NonNull TextView textDriver,
      @NonNull TextView textDriverRating, @NonNull TextView textDrvGiveUpTime,
      @NonNull TextView textPaymethod, @NonNull TextView textPrice, @NonNull TextView textTime,
      @NonNull TextView textTipComma, @NonNull TextView textTips, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    // Plain assignments with no validation; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnRating = btnRating;
    this.btnTravelHelp = btnTravelHelp;
    this.imgDriver = imgDriver;
    this.layoutDriver = layoutDriver;
    this.layoutMap = layoutMap;
    this.layoutPoint = layoutPoint;
    this.mapContainer = mapContainer;
    this.textActualTime = textActualTime;
    this.textCallCarTip = textCallCarTip;
    this.textCreateTime = textCreateTime;
    this.textCustCancelTime = textCustCancelTime;
    this.textCustomerTime = textCustomerTime;
    this.textCustomerTime2 = textCustomerTime2;
    this.textDate = textDate;
    this.textDoneTime = textDoneTime;
    this.textDriver = textDriver;
    this.textDriverRating = textDriverRating;
    this.textDrvGiveUpTime = textDrvGiveUpTime;
    this.textPaymethod = textPaymethod;
    this.textPrice = textPrice;
    this.textTime = textTime;
    this.textTipComma = textTipComma;
    this.textTips = textTips;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root each time; the field views are descendants of it.
    return rootView;
  }

  @NonNull
  public static ActivityMenuTravelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes without LayoutParams, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuTravelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the layout root itself; the parent is used only to build
    // matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_menu_travel_detail, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view throws here after the root has already been added to the parent.
    return bind(root);
  }

  /**
   * Can be called more than once on the same root; each call builds a new binding over the same
   * view objects, since the lookups return the views already in the tree.
   */
  @NonNull
  public static ActivityMenuTravelDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Labeled block: a break on any failed lookup skips the constructor call and falls through to
    // the error code, while success returns from inside.
    missingId: {
      id = R.id.btn_back;
      // The generic result of findChildViewById is cast on assignment, so an element of the wrong
      // class throws ClassCastException rather than the missing-view error.
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      MtaxiButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_rating;
      MtaxiButton btnRating = ViewBindings.findChildViewById(rootView, id);
      if (btnRating == null) {
        break missingId;
      }

      id = R.id.btn_travel_help;
      MtaxiButton btnTravelHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnTravelHelp == null) {
        break missingId;
      }

      id = R.id.img_driver;
      ImageView imgDriver = ViewBindings.findChildViewById(rootView, id);
      if (imgDriver == null) {
        break missingId;
      }

      id = R.id.layout_driver;
      LinearLayout layoutDriver = ViewBindings.findChildViewById(rootView, id);
      if (layoutDriver == null) {
        break missingId;
      }

      id = R.id.layout_map;
      LinearLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutMap == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.map_container;
      // Only the element's class and presence are checked; whatever is placed inside the container
      // is left to the caller.
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.text_actual_time;
      TextView textActualTime = ViewBindings.findChildViewById(rootView, id);
      if (textActualTime == null) {
        break missingId;
      }

      id = R.id.text_call_car_tip;
      TextView textCallCarTip = ViewBindings.findChildViewById(rootView, id);
      if (textCallCarTip == null) {
        break missingId;
      }

      id = R.id.text_create_time;
      TextView textCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (textCreateTime == null) {
        break missingId;
      }

      id = R.id.text_cust_cancel_time;
      TextView textCustCancelTime = ViewBindings.findChildViewById(rootView, id);
      if (textCustCancelTime == null) {
        break missingId;
      }

      id = R.id.text_customer_time;
      TextView textCustomerTime = ViewBindings.findChildViewById(rootView, id);
      if (textCustomerTime == null) {
        break missingId;
      }

      id = R.id.text_customer_time2;
      // If two views under the root share an id, the lookup binds only one of them, so duplicates
      // never cause an error here.
      TextView textCustomerTime2 = ViewBindings.findChildViewById(rootView, id);
      if (textCustomerTime2 == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_done_time;
      TextView textDoneTime = ViewBindings.findChildViewById(rootView, id);
      if (textDoneTime == null) {
        break missingId;
      }

      id = R.id.text_driver;
      TextView textDriver = ViewBindings.findChildViewById(rootView, id);
      if (textDriver == null) {
        break missingId;
      }

      id = R.id.text_driver_rating;
      TextView textDriverRating = ViewBindings.findChildViewById(rootView, id);
      if (textDriverRating == null) {
        break missingId;
      }

      id = R.id.text_drv_give_up_time;
      TextView textDrvGiveUpTime = ViewBindings.findChildViewById(rootView, id);
      if (textDrvGiveUpTime == null) {
        break missingId;
      }

      id = R.id.text_paymethod;
      TextView textPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (textPaymethod == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.text_tip_comma;
      TextView textTipComma = ViewBindings.findChildViewById(rootView, id);
      if (textTipComma == null) {
        break missingId;
      }

      id = R.id.text_tips;
      // Example: with text_tip_comma present but text_tips absent, 24 lookups succeed and the 25th
      // breaks with id set to R.id.text_tips.
      TextView textTips = ViewBindings.findChildViewById(rootView, id);
      if (textTips == null) {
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

      // The cast requires the layout root to be a LinearLayout, so a different root type fails
      // here even after all 27 lookups have passed.
      return new ActivityMenuTravelDetailBinding((LinearLayout) rootView, btnBack, btnDelete,
          btnRating, btnTravelHelp, imgDriver, layoutDriver, layoutMap, layoutPoint, mapContainer,
          textActualTime, textCallCarTip, textCreateTime, textCustCancelTime, textCustomerTime,
          textCustomerTime2, textDate, textDoneTime, textDriver, textDriverRating,
          textDrvGiveUpTime, textPaymethod, textPrice, textTime, textTipComma, textTips, title,
          titleBar);
    }
    // Reached only by a break, so id holds the failed lookup's id; for text_tips, the message ends
    // with that id's resource name in package:id/text_tips form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means no caller ever receives a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
