/*
 * Binds the view_map_edit layout to typed fields. inflate creates the view tree and hands its
 * LinearLayout root to bind, which looks up seventeen named descendants in a fixed order and
 * passes them all to the private constructor. Each lookup must succeed before the next one runs,
 * so the first absent ID in that order ends binding with an exception. A partially filled binding
 * is never returned, and the object holds view references and nothing else.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Instances come only from bind, so every public view field is non-null once construction
 * finishes.
 */
public final class ViewMapEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnConfirm;

  @NonNull
  public final MtaxiButton btnRetarget;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineRetarget;

  @NonNull
  public final ImageView imgCenter;

  @NonNull
  public final LinearLayout layoutMsg;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textLocationLatitude;

  @NonNull
  public final TextView textLocationLongitude;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ConstraintLayout viewMap;

  /**
   * Stores views that bind has already resolved and does no checks of its own. It is private so
   * the non-null guarantee cannot be bypassed.
   */
  private ViewMapEditBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnComplete, @NonNull MtaxiButton btnConfirm,
      @NonNull MtaxiButton btnRetarget, @NonNull Guideline guideline,
      @NonNull Guideline guidelineRetarget, @NonNull ImageView imgCenter,
      @NonNull LinearLayout layoutMsg, @NonNull FrameLayout mapContainer,
      @NonNull TextView textAddress, @NonNull TextView textHint,
      @NonNull TextView textLocationLatitude, @NonNull TextView textLocationLongitude,
      @NonNull TextView textMsg, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
      @NonNull ConstraintLayout viewMap) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnComplete = btnComplete;
    this.btnConfirm = btnConfirm;
    this.btnRetarget = btnRetarget;
    this.guideline = guideline;
    this.guidelineRetarget = guidelineRetarget;
    this.imgCenter = imgCenter;
    this.layoutMsg = layoutMsg;
    this.mapContainer = mapContainer;
    this.textAddress = textAddress;
    this.textHint = textHint;
    this.textLocationLatitude = textLocationLatitude;
    this.textLocationLongitude = textLocationLongitude;
    this.textMsg = textMsg;
    this.title = title;
    this.titleBar = titleBar;
    this.viewMap = viewMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMapEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params for the root. Attachment is left to addView below
    // so the inflated root, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.view_map_edit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapEditBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup. It is declared outside the labeled block so the code after
    // the block can read it.
    int id;
    // Any failed lookup leaves this block with break, which skips the constructor call and falls
    // through to the exception.
    missingId: {
      id = R.id.btn_close;
      // findChildViewById searches below rootView and returns null when no view has this ID. Its
      // generic result is cast to MtaxiButton, so a view of another type with this ID fails with
      // ClassCastException.
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      MtaxiButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_retarget;
      MtaxiButton btnRetarget = ViewBindings.findChildViewById(rootView, id);
      if (btnRetarget == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Guidelines draw nothing, but they are still required, so a layout without either guideline
      // cannot bind.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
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

      id = R.id.layout_msg;
      LinearLayout layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.text_location_latitude;
      TextView textLocationLatitude = ViewBindings.findChildViewById(rootView, id);
      if (textLocationLatitude == null) {
        break missingId;
      }

      id = R.id.text_location_longitude;
      TextView textLocationLongitude = ViewBindings.findChildViewById(rootView, id);
      if (textLocationLongitude == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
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

      // Reached only when all seventeen lookups found a view. The argument order must match the
      // constructor, since several arguments share a type and a swap would not be caught.
      return new ViewMapEditBinding((LinearLayout) rootView, btnClose, btnComplete, btnConfirm,
          btnRetarget, guideline, guidelineRetarget, imgCenter, layoutMsg, mapContainer,
          textAddress, textHint, textLocationLatitude, textLocationLongitude, textMsg, title,
          titleBar, viewMap);
    }
    // The lookup loop leaves this reachable only after a break, so id holds the missing view's ID.
    // The name has the form package:type/entry, for example "com.obtetec.gettaxi:id/btn_close".
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if text_hint is absent, the lookups through text_address succeed, id is
    // R.id.text_hint, and the message ends with text_hint's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
