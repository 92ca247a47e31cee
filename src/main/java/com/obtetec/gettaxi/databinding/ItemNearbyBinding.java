/*
 * Binds the item_nearby layout, a LinearLayout holding an icon ImageView and name and address
 * TextViews, into one object with direct references to each. The inflate overloads create the tree
 * and hand it to bind. bind resolves img_icon, text_address and text_name in that order and fails
 * fast with a NullPointerException naming the first id it cannot find.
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

public final class ItemNearbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textName;

  private ItemNearbyBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull TextView textAddress, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.textAddress = textAddress;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nearby, parent, false);
    // This runs only after inflation with attach set to false, so the root is added exactly once;
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearbyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_icon;
      // findChildViewById looks only below rootView, so a view is found here only if it is a
      // descendant of the root, never the root itself.
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      return new ItemNearbyBinding((LinearLayout) rootView, imgIcon, textAddress, textName);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry for the
    // message; an id with no matching resource would make this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
