/*
 * Binds the carcoming_info_window layout, a ConstraintLayout root with a Guideline, an ImageView,
 * a LinearLayout and two TextView views. inflate creates the view tree and delegates to bind. bind
 * finds each of the five children by id and hands them to the private constructor. The Guideline
 * is treated like the other children, so a tree without it fails to bind.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class CarcomingInfoWindowBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout. getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgGuide;

  @NonNull
  public final LinearLayout layoutAddress;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textArriveTime;

  /**
   * Private, so every instance comes from bind, with all five children already checked for null.
   */
  private CarcomingInfoWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView imgGuide,
      @NonNull LinearLayout layoutAddress, @NonNull TextView textAddress,
      @NonNull TextView textArriveTime) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgGuide = imgGuide;
    this.layoutAddress = layoutAddress;
    this.textAddress = textAddress;
    this.textArriveTime = textArriveTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarcomingInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, a null parent makes the addView call throw NullPointerException.
   */
  @NonNull
  public static CarcomingInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, because that call would return the parent
    // instead of the root that bind must receive.
    View root = inflater.inflate(R.layout.carcoming_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarcomingInfoWindowBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // Children are looked up in the order guideline, img_guide, layout_address, text_address,
    // text_arrive_time. The first null result ends the search with id set to that child's id.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_guide;
      ImageView imgGuide = ViewBindings.findChildViewById(rootView, id);
      if (imgGuide == null) {
        break missingId;
      }

      id = R.id.layout_address;
      LinearLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_arrive_time;
      TextView textArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (textArriveTime == null) {
        break missingId;
      }

      // Built only when all five lookups succeeded.
      return new CarcomingInfoWindowBinding((ConstraintLayout) rootView, guideline, imgGuide,
          layoutAddress, textAddress, textArriveTime);
    }
    // The numeric id is resolved to its name so the thrown message identifies which child is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
