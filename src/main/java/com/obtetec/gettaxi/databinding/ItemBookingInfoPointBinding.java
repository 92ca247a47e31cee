/*
 * Wraps the item_booking_info_point layout, whose single required child is textMidway, in a typed
 * binding. Inflation and direct binding both go through bind, which throws if that child is
 * absent.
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

public final class ItemBookingInfoPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textMidway;

  /**
   * Private, so instances come only from bind after the lookup has succeeded.
   */
  private ItemBookingInfoPointBinding(@NonNull LinearLayout rootView, @NonNull TextView textMidway) {
    this.rootView = rootView;
    this.textMidway = textMidway;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingInfoPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingInfoPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching, if asked for, happens in the next
    // step.
    View root = inflater.inflate(R.layout.item_booking_info_point, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingInfoPointBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // With one lookup, a break always means R.id.text_midway was not found under the root.
    missingId: {
      id = R.id.text_midway;
      TextView textMidway = ViewBindings.findChildViewById(rootView, id);
      if (textMidway == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ItemBookingInfoPointBinding((LinearLayout) rootView, textMidway);
    }
    // The numeric id is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
