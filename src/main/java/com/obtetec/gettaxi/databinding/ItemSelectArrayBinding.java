/*
 * Wraps the item_select_array layout, giving direct access to its selection image and name text.
 * inflate builds the tree and calls bind, which finds img_selected and then text_name, and throws
 * with the ID's name when either is absent.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

/**
 * A view binding class for the layout "item_select_array".
 */
public final class ItemSelectArrayBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout to match the cast that bind performs on the layout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView textName;

  private ItemSelectArrayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgSelected,
      @NonNull TextView textName) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.textName = textName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectArrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectArrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated row itself because attachToRoot is false; the parent only shapes its
    // layout params, and attachment, when requested, happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_select_array, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectArrayBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // Both children have been found at this point, so the holder never carries a null view.
      return new ItemSelectArrayBinding((RelativeLayout) rootView, imgSelected, textName);
    }
    // With only two lookups, the message names img_selected if the image is missing, else
    // text_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
