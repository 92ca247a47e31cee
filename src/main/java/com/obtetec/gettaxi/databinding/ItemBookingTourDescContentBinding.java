/*
 * Holds the LinearLayout root of item_booking_tour_desc_content and its two required TextViews.
 * The inflate overloads inflate the layout and hand the root to bind. bind looks up
 * text_desc_content and then text_title_desc_content. If either is absent, the first missing id is
 * named in a NullPointerException and no instance is created.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemBookingTourDescContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDescContent;

  @NonNull
  public final TextView textTitleDescContent;

  private ItemBookingTourDescContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textDescContent, @NonNull TextView textTitleDescContent) {
    this.rootView = rootView;
    this.textDescContent = textDescContent;
    this.textTitleDescContent = textTitleDescContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingTourDescContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingTourDescContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; attaching happens through addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_booking_tour_desc_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingTourDescContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so when both ids are missing the message names text_desc_content.
      id = R.id.text_desc_content;
      TextView textDescContent = ViewBindings.findChildViewById(rootView, id);
      if (textDescContent == null) {
        break missingId;
      }

      id = R.id.text_title_desc_content;
      TextView textTitleDescContent = ViewBindings.findChildViewById(rootView, id);
      if (textTitleDescContent == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout or this cast throws a ClassCastException.
      return new ItemBookingTourDescContentBinding((LinearLayout) rootView, textDescContent,
          textTitleDescContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
