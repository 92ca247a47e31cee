/*
 * Wraps the item_origin_address layout, whose root is one TextView, so getRoot and textAddress are
 * the same view. inflate creates it and bind checks it for null and casts it. No child search
 * happens, so a missing id can never cause a failure here.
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

public final class ItemOriginAddressBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textAddress;

  private ItemOriginAddressBinding(@NonNull TextView rootView, @NonNull TextView textAddress) {
    this.rootView = rootView;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOriginAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOriginAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_origin_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOriginAddressBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // textAddress and the root are one object, so text set through either field changes the same
    // view; a root that is not a TextView throws ClassCastException.
    TextView textAddress = (TextView) rootView;

    return new ItemOriginAddressBinding((TextView) rootView, textAddress);
  }
}
