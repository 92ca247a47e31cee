/*
 * Wraps the item_point_address layout, whose root is one TextView, so getRoot and textAddress are
 * the same view. inflate creates the view and bind checks it for null and casts it. No child
 * lookup is made, so only a null root or a root that is not a TextView can make bind fail.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;

public final class ItemPointAddressBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textAddress;

  private ItemPointAddressBinding(@NonNull TextView rootView, @NonNull TextView textAddress) {
    this.rootView = rootView;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_point_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointAddressBinding bind(@NonNull View rootView) {
    // There is no id search here to catch a null root, so it is rejected explicitly with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView; otherwise text set through
    // either field changes the same view.
    TextView textAddress = (TextView) rootView;

    return new ItemPointAddressBinding((TextView) rootView, textAddress);
  }
}
