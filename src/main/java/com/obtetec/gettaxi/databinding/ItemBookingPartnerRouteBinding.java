/*
 * Wraps the item_booking_partner_route layout in a typed binding whose single required child is
 * textRoute. Inflation always passes through bind, which finds that child under the root or
 * throws, so a binding never holds a null textRoute.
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

public final class ItemBookingPartnerRouteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textRoute;

  /**
   * Private; bind is the only caller and runs it only after the lookup succeeds.
   */
  private ItemBookingPartnerRouteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textRoute) {
    this.rootView = rootView;
    this.textRoute = textRoute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingPartnerRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the inflated root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingPartnerRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attaching separate from inflation, so the method returns the layout root even when it
    // adds that root to the parent.
    View root = inflater.inflate(R.layout.item_booking_partner_route, parent, false);
    // A null parent makes this branch throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingPartnerRouteBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // There is a single lookup, so a break can only mean R.id.text_route is missing.
    missingId: {
      id = R.id.text_route;
      TextView textRoute = ViewBindings.findChildViewById(rootView, id);
      if (textRoute == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemBookingPartnerRouteBinding((LinearLayout) rootView, textRoute);
    }
    // Turns the missing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
