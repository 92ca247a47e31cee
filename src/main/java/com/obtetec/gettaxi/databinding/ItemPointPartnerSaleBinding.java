/*
 * Wraps the item_point_partner_sale layout in a holder of direct references to its check image,
 * two text views and a plain view. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks each child up by ID in a fixed order and creates the holder only when all four
 * are found; otherwise it throws, naming the first missing ID.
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

/**
 * A view binding class for the layout "item_point_partner_sale".
 */
public final class ItemPointPartnerSaleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final TextView textDesc;

  @NonNull
  public final TextView textMemo;

  @NonNull
  public final View view;

  private ItemPointPartnerSaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgCheck, @NonNull TextView textDesc, @NonNull TextView textMemo,
      @NonNull View view) {
    this.rootView = rootView;
    this.imgCheck = imgCheck;
    this.textDesc = textDesc;
    this.textMemo = textMemo;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointPartnerSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointPartnerSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root, not the parent; the parent
    // still supplies layout params, and attaching is done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_point_partner_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointPartnerSaleBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.img_check;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      id = R.id.text_memo;
      TextView textMemo = ViewBindings.findChildViewById(rootView, id);
      if (textMemo == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemPointPartnerSaleBinding((ConstraintLayout) rootView, imgCheck, textDesc,
          textMemo, view);
    }
    // Reached only through a break, so id still holds the failing ID: if img_check is found but
    // text_desc is not, the message names text_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
