/*
 * Binds the item_destination_address layout: a LinearLayout root with a MtaxiButton and a
 * TextView, exposed as final fields. inflate creates the views and calls bind, which requires both
 * children and otherwise throws naming the missing id.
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
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemDestinationAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnChange;

  @NonNull
  public final TextView textAddress;

  /**
   * Only bind constructs instances, after both lookups succeed.
   */
  private ItemDestinationAddressBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnChange, @NonNull TextView textAddress) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to the constructor, the same view bind received.
    return rootView;
  }

  @NonNull
  public static ItemDestinationAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDestinationAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the item root; with attachToParent true the root is
    // added to parent afterwards, which then must be non-null.
    View root = inflater.inflate(R.layout.item_destination_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDestinationAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_change;
      MtaxiButton btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      return new ItemDestinationAddressBinding((LinearLayout) rootView, btnChange, textAddress);
    }
    // If btn_change is missing, text_address is never looked up and the message names btn_change.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
