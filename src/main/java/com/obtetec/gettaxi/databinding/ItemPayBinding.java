/*
 * Binds the item_pay layout: a root LinearLayout that also serves as layoutPaymethod, an ImageView
 * img_pay and a TextView text_paymethod. inflate builds the tree and calls bind. bind looks up
 * img_pay first, takes layoutPaymethod from the root by a cast, then looks up text_paymethod. It
 * throws a NullPointerException naming the first id that is not found.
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

public final class ItemPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPay;

  @NonNull
  public final LinearLayout layoutPaymethod;

  @NonNull
  public final TextView textPaymethod;

  private ItemPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPay,
      @NonNull LinearLayout layoutPaymethod, @NonNull TextView textPaymethod) {
    this.rootView = rootView;
    this.imgPay = imgPay;
    this.layoutPaymethod = layoutPaymethod;
    this.textPaymethod = textPaymethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout parameters during inflation; attaching is done separately so
    // the root is added once, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_pay;
      ImageView imgPay = ViewBindings.findChildViewById(rootView, id);
      if (imgPay == null) {
        break missingId;
      }

      // layoutPaymethod is the root itself, not a looked-up child, so it is never reported
      // missing; the cast runs only after img_pay was found and throws ClassCastException for a
      // non-LinearLayout root.
      LinearLayout layoutPaymethod = (LinearLayout) rootView;

      id = R.id.text_paymethod;
      TextView textPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (textPaymethod == null) {
        break missingId;
      }

      return new ItemPayBinding((LinearLayout) rootView, imgPay, layoutPaymethod, textPaymethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
