/*
 * Binds the item_hint layout, a LinearLayout root with an ImageView marker and a TextView for an
 * address hint. inflate builds the layout and delegates to bind, which resolves both children by
 * id. It either returns a complete binding or throws a NullPointerException naming the first id it
 * could not find.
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

public final class ItemHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgHintMarker;

  @NonNull
  public final TextView textAddressHint;

  private ItemHintBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgHintMarker,
      @NonNull TextView textAddressHint) {
    this.rootView = rootView;
    this.imgHintMarker = imgHintMarker;
    this.textAddressHint = textAddressHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false argument keeps the inflater from attaching; addView then attaches only when asked,
    // so the root is never added to parent twice.
    View root = inflater.inflate(R.layout.item_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHintBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.img_hint_marker;
      ImageView imgHintMarker = ViewBindings.findChildViewById(rootView, id);
      if (imgHintMarker == null) {
        break missingId;
      }

      id = R.id.text_address_hint;
      TextView textAddressHint = ViewBindings.findChildViewById(rootView, id);
      if (textAddressHint == null) {
        break missingId;
      }

      // Both children were found, so only the LinearLayout cast of the root can still fail before
      // the binding is built.
      return new ItemHintBinding((LinearLayout) rootView, imgHintMarker, textAddressHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
