/*
 * Wraps the LinearLayout root of item_booking_tour_list and gives typed access to its eight
 * required children, including a FlexboxLayout and a StrikeThroughSpanTextView. inflate builds the
 * hierarchy and forwards the root to bind. bind looks up each id in turn and builds the binding
 * only after all of them resolve. Otherwise it throws a NullPointerException naming the first id
 * it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.util.StrikeThroughSpanTextView;

public final class ItemBookingTourListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgTour;

  @NonNull
  public final FlexboxLayout layoutDescNote;

  @NonNull
  public final TextView textImgTourGroup;

  /**
   * Typed as StrikeThroughSpanTextView, so the view under text_original_price must be of that
   * class, not just any TextView.
   */
  @NonNull
  public final StrikeThroughSpanTextView textOriginalPrice;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textTour;

  @NonNull
  public final TextView textTourGroup;

  @NonNull
  public final TextView textTourHour;

  private ItemBookingTourListBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgTour,
      @NonNull FlexboxLayout layoutDescNote, @NonNull TextView textImgTourGroup,
      @NonNull StrikeThroughSpanTextView textOriginalPrice, @NonNull TextView textPrice,
      @NonNull TextView textTour, @NonNull TextView textTourGroup, @NonNull TextView textTourHour) {
    this.rootView = rootView;
    this.imgTour = imgTour;
    this.layoutDescNote = layoutDescNote;
    this.textImgTourGroup = textImgTourGroup;
    this.textOriginalPrice = textOriginalPrice;
    this.textPrice = textPrice;
    this.textTour = textTour;
    this.textTourGroup = textTourGroup;
    this.textTourHour = textTourHour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching.
   */
  @NonNull
  public static ItemBookingTourListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingTourListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root rather than parent, which is the
    // view bind must receive. Attaching is left to addView.
    View root = inflater.inflate(R.layout.item_booking_tour_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result goes into a typed local variable. A view with the right id but an
   * incompatible class therefore fails with a ClassCastException at that assignment instead of
   * reaching the constructor.
   */
  @NonNull
  public static ItemBookingTourListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_tour;
      ImageView imgTour = ViewBindings.findChildViewById(rootView, id);
      if (imgTour == null) {
        break missingId;
      }

      id = R.id.layout_desc_note;
      FlexboxLayout layoutDescNote = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescNote == null) {
        break missingId;
      }

      id = R.id.text_img_tour_group;
      TextView textImgTourGroup = ViewBindings.findChildViewById(rootView, id);
      if (textImgTourGroup == null) {
        break missingId;
      }

      id = R.id.text_original_price;
      StrikeThroughSpanTextView textOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (textOriginalPrice == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_tour;
      TextView textTour = ViewBindings.findChildViewById(rootView, id);
      if (textTour == null) {
        break missingId;
      }

      id = R.id.text_tour_group;
      TextView textTourGroup = ViewBindings.findChildViewById(rootView, id);
      if (textTourGroup == null) {
        break missingId;
      }

      id = R.id.text_tour_hour;
      TextView textTourHour = ViewBindings.findChildViewById(rootView, id);
      if (textTourHour == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the cast also requires the root to
      // be a LinearLayout.
      return new ItemBookingTourListBinding((LinearLayout) rootView, imgTour, layoutDescNote,
          textImgTourGroup, textOriginalPrice, textPrice, textTour, textTourGroup, textTourHour);
    }
    // id still holds the failed lookup's value. For example, it is R.id.text_price when the first
    // four children were found and text_price was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
