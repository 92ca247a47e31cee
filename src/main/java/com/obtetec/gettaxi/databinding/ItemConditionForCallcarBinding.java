/*
 * Binds the item_condition_for_callcar layout, whose ConstraintLayout root holds a Guideline, an
 * ImageView and a TextView. The inflate overloads create the views and pass the root to bind. bind
 * finds each child by id and stops at the first absent one, throwing with its resource name;
 * otherwise it returns a binding whose fields are all set.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemConditionForCallcarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Guideline is looked up and required like the visible views, so removing it from the layout
   * makes bind throw even though it is only a ConstraintLayout positioning helper.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgCondition;

  @NonNull
  public final TextView textCondition;

  private ItemConditionForCallcarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView imgCondition,
      @NonNull TextView textCondition) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgCondition = imgCondition;
    this.textCondition = textCondition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConditionForCallcarBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root without a parent; the caller is responsible for adding getRoot() to a
    // view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConditionForCallcarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_condition_for_callcar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConditionForCallcarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_condition;
      ImageView imgCondition = ViewBindings.findChildViewById(rootView, id);
      if (imgCondition == null) {
        break missingId;
      }

      id = R.id.text_condition;
      TextView textCondition = ViewBindings.findChildViewById(rootView, id);
      if (textCondition == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires that bind receives the layout's root itself, not a
      // child or a wrapper.
      return new ItemConditionForCallcarBinding((ConstraintLayout) rootView, guideline,
          imgCondition, textCondition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
