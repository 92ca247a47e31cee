/*
 * Gives typed, final references to the two required children of the item_booking_photo_list
 * layout: a ClickableRecyclerView and a title TextView. Both inflate overloads pass the inflated
 * root to bind, which resolves the children in order. bind returns a binding only when both are
 * present and the root is a LinearLayout, and throws otherwise.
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
import com.obtetec.util.ClickableRecyclerView;

public final class ItemBookingPhotoListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ClickableRecyclerView, so the view inside the layout must be that type; the
   * generic lookup returns whatever is found under the id.
   */
  @NonNull
  public final ClickableRecyclerView photoRecyclerView;

  @NonNull
  public final TextView textPhotoListTitle;

  private ItemBookingPhotoListBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRecyclerView photoRecyclerView, @NonNull TextView textPhotoListTitle) {
    this.rootView = rootView;
    this.photoRecyclerView = photoRecyclerView;
    this.textPhotoListTitle = textPhotoListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingPhotoListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root is returned standing alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingPhotoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself; attaching is done below
    // if requested.
    View root = inflater.inflate(R.layout.item_booking_photo_list, parent, false);
    // Calling with attachToParent true and a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingPhotoListBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // The recycler view is looked up before the title, so if both are missing the exception names
    // only R.id.photo_recyclerView.
    missingId: {
      id = R.id.photo_recyclerView;
      ClickableRecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.text_photo_list_title;
      TextView textPhotoListTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoListTitle == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ItemBookingPhotoListBinding((LinearLayout) rootView, photoRecyclerView,
          textPhotoListTitle);
    }
    // Converts the id of the first missing view into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
