/*
 * Wraps the in_dispatch_car_arrived layout, which has no child views looked up by ID, so the
 * binding carries only the root LinearLayout. inflate builds the views and delegates to bind,
 * which checks and casts the root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;

public final class InDispatchCarArrivedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private InDispatchCarArrivedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InDispatchCarArrivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InDispatchCarArrivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root itself; attaching happens
    // afterwards through addView, and only when asked.
    View root = inflater.inflate(R.layout.in_dispatch_car_arrived, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InDispatchCarArrivedBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, a null root is the only case reported by name here,
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new InDispatchCarArrivedBinding((LinearLayout) rootView);
  }
}
