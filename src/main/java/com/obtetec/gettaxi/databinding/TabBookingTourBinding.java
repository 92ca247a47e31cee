/*
 * Binds the tab_booking_tour layout, whose root is a single TextView with no children to look up.
 * bind rejects a null root, casts it, and stores it both as the root and as the tab field, so
 * getRoot and tab are the same view. inflate creates the view and adds it to a parent only when
 * attachToParent is true.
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

public final class TabBookingTourBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tab;

  private TabBookingTourBinding(@NonNull TextView rootView, @NonNull TextView tab) {
    this.rootView = rootView;
    this.tab = tab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBookingTourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabBookingTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches. The parent is used only for layout parameters,
    // and attaching is the separate addView below.
    View root = inflater.inflate(R.layout.tab_booking_tour, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabBookingTourBinding bind(@NonNull View rootView) {
    // This explicit null check is the only validation, since no child views are looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as tab. A root of any other type throws ClassCastException.
    TextView tab = (TextView) rootView;

    return new TabBookingTourBinding((TextView) rootView, tab);
  }
}
