/*
 * Wraps the item_signing layout in a holder with its selection image and two text views. inflate
 * builds the tree and passes its root to bind, which finds img_selected, text_no and text_signing
 * in that order. It returns the holder only when all three exist; the first absent ID stops the
 * search and is named in the thrown exception.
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

import com.obtetec.gettaxi.R;

/**
 * A view binding class for the layout "item_signing".
 */
public final class ItemSigningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView textNo;

  @NonNull
  public final TextView textSigning;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ItemSigningBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgSelected,
      @NonNull TextView textNo, @NonNull TextView textSigning) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.textNo = textNo;
    this.textSigning = textSigning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSigningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the row root for bind while the parent supplies
    // layout params; the manual attach step below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_signing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSigningBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // id is updated before each lookup, so a break leaves it on the failing view's ID.
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.text_no;
      TextView textNo = ViewBindings.findChildViewById(rootView, id);
      if (textNo == null) {
        break missingId;
      }

      id = R.id.text_signing;
      TextView textSigning = ViewBindings.findChildViewById(rootView, id);
      if (textSigning == null) {
        break missingId;
      }

      return new ItemSigningBinding((LinearLayout) rootView, imgSelected, textNo, textSigning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
