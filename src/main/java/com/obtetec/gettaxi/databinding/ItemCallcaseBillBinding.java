/*
 * Wraps item_callcase_bill, a LinearLayout root with a required ImageView under img_receipt and a
 * required TextView under text_receipt. bind looks up both in that order. It either builds the
 * binding or throws a NullPointerException naming the first missing id.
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

public final class ItemCallcaseBillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgReceipt;

  @NonNull
  public final TextView textReceipt;

  private ItemCallcaseBillBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgReceipt,
      @NonNull TextView textReceipt) {
    this.rootView = rootView;
    this.imgReceipt = imgReceipt;
    this.textReceipt = textReceipt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallcaseBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallcaseBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params for that container, while false keeps the return
    // value the new root for bind.
    View root = inflater.inflate(R.layout.item_callcase_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallcaseBillBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked first, so a layout lacking both ids reports img_receipt.
      id = R.id.img_receipt;
      ImageView imgReceipt = ViewBindings.findChildViewById(rootView, id);
      if (imgReceipt == null) {
        break missingId;
      }

      id = R.id.text_receipt;
      TextView textReceipt = ViewBindings.findChildViewById(rootView, id);
      if (textReceipt == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a root of another type throws a ClassCastException
      // here.
      return new ItemCallcaseBillBinding((LinearLayout) rootView, imgReceipt, textReceipt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
