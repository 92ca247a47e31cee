/*
 * Binds the item_favorite layout: a ConstraintLayout root with an MtaxiButton, an ImageView and
 * two TextViews for an address and a name. Inflating goes through bind, which resolves all four
 * children by id in a fixed order. It builds the binding only if every one is found, so callers
 * can use the fields without null checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemFavoriteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnEdit;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textName;

  private ItemFavoriteBinding(@NonNull ConstraintLayout rootView, @NonNull MtaxiButton btnEdit,
      @NonNull ImageView imgIcon, @NonNull TextView textAddress, @NonNull TextView textName) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.imgIcon = imgIcon;
    this.textAddress = textAddress;
    this.textName = textName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the inflated root is added to parent as its last child; the parent
    // argument must then be non-null.
    View root = inflater.inflate(R.layout.item_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // The check order is btn_edit, img_icon, text_address, text_name; if img_icon and text_name
      // were both absent, the exception names img_icon.
      id = R.id.btn_edit;
      MtaxiButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.img_icon;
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

      // The root is cast to ConstraintLayout, so bind must be given the root of this layout and
      // not one of its children.
      return new ItemFavoriteBinding((ConstraintLayout) rootView, btnEdit, imgIcon, textAddress,
          textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
