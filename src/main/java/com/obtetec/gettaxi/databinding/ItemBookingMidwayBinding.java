/*
 * Wraps the item_booking_midway layout in a typed binding whose single required child is
 * textAddress. Both inflate overloads delegate to bind, which either finds that child under the
 * root or throws, so a returned binding always holds a non-null view.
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

public final class ItemBookingMidwayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textAddress;

  /**
   * Reachable only from bind, after textAddress has been found.
   */
  private ItemBookingMidwayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textAddress) {
    this.rootView = rootView;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingMidwayBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent; the caller is responsible for adding it to a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingMidwayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root, not the parent; any attaching is
    // done explicitly below.
    View root = inflater.inflate(R.layout.item_booking_midway, parent, false);
    // parent must be non-null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingMidwayBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // Only R.id.text_address is checked, so any break reports that id.
    missingId: {
      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a LinearLayout.
      return new ItemBookingMidwayBinding((LinearLayout) rootView, textAddress);
    }
    // Builds the error text from the resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
