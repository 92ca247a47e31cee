/*
 * Gives typed access to item_callcar_address, a LinearLayout root with two required TextViews
 * under text_address and text_memo. bind checks both ids in that order and throws a
 * NullPointerException naming the first missing one. A returned binding therefore always has both
 * views set.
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

public final class ItemCallcarAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textMemo;

  private ItemCallcarAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView textAddress,
      @NonNull TextView textMemo) {
    this.rootView = rootView;
    this.textAddress = textAddress;
    this.textMemo = textMemo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent layout params and no attaching.
   */
  @NonNull
  public static ItemCallcarAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallcarAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_callcar_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallcarAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both ids are missing, only text_address is reported, because the lookups stop at the
      // first miss.
      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_memo;
      TextView textMemo = ViewBindings.findChildViewById(rootView, id);
      if (textMemo == null) {
        break missingId;
      }

      // Casts the root, so bind also needs the given view to be a LinearLayout.
      return new ItemCallcarAddressBinding((LinearLayout) rootView, textAddress, textMemo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
